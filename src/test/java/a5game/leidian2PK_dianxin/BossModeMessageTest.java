/*
 * A player whose saved stageNext is 1 reaches home, where the boss mode message shows with
 * bBossModeShown set. One tap at the middle of the 480x800 virtual screen closes it, and blue1Btn1
 * then opens GS_Stage.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class BossModeMessageTest extends GameHarness {
	@Test
	public void afterTheFirstClearTheBossModeIsAnnouncedOnceAndOpens() throws Exception {
		saved().putInt("stageNext", 1).commit();
		toHome();
		assertFalse(Utilities.isMessageClosed());
		assertTrue(UserData.bBossModeShown);
		tap(240, 400);
		waitFor(0.5f);
		assertTrue(Utilities.isMessageClosed());
		tapButton("blue1Btn1");
		assertTrue(waitState("GS_Stage", 3));
	}
}
