/*
 * Skips the three story scenes from the title to reach the robot assistant and checks that it
 * speaks. It then taps its messages through to the hangar, which leaves plane 1 bought.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RobotTest extends GameHarness {
	@Test
	public void theAssistantBuildsPlaneOneThenOpensTheHangar() throws Exception {
		toHome();
		tapButton("yellow1Btn");
		waitState("GS_StartCG1", 3);
		waitFor(0.5f);
		tapButton("tiaoguoBtn");
		waitState("GS_StartCG2", 3);
		waitFor(0.5f);
		tapButton("tiaoguoBtn");
		waitState("GS_StartCG3", 3);
		waitFor(0.5f);
		tapButton("tiaoguoBtn");
		assertTrue(waitState("GS_Robot", 3));
		waitFor(1);
		assertFalse("the assistant speaks", Utilities.isMessageClosed());
		tap(240, 400);
		waitFor(0.5f);
		// Back during the robot scene must neither leave GS_Robot nor open any Android alert
		// dialog.
		back();
		assertEquals("GS_Robot", state());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(tapMessagesUntil("GS_Peek", 40));
		assertTrue(UserData.bBuyPlane1);
	}
}
