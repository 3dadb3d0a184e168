/*
 * An unactivated player past the first stage opens the boss select. The first visit shows an
 * explaining message and sets bBossModeFirst. The right and left buttons move curPage between 1
 * and 2, nextBtn opens the activation box, and after back closes that box returnBtn leads to
 * GS_Cover.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.BuyMustMessageBox;
import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class BossSelectTest extends GameHarness {
	@Test
	public void bossPagesSlideAndGoAsksForActivation() throws Exception {
		toHomeAfterFirstClear(0);
		tapButton("blue1Btn1");
		assertTrue(waitState("GS_Stage", 5));
		waitFor(0.5f);
		assertFalse("the first visit explains the mode", Utilities.isMessageClosed());
		assertTrue(UserData.bBossModeFirst);
		tap(240, 400);
		waitFor(0.5f);
		// Pages start at 1, so one slide right gives 2 and one slide left gives 1 again.
		assertEquals(1, field(current(), "curPage"));
		tapButton("rightBtn");
		// The 1.5 s waits give the page slide time to finish before curPage is read.
		waitFor(1.5f);
		assertEquals(2, field(current(), "curPage"));
		tapButton("leftBtn");
		waitFor(1.5f);
		assertEquals(1, field(current(), "curPage"));
		tapButton("nextBtn");
		waitFor(0.3f);
		assertTrue(box() instanceof BuyMustMessageBox);
		// The box's nextBtn is tapped twice to page through it before back closes it.
		tapButton(field(box(), "nextBtn"));
		waitFor(0.3f);
		tapButton(field(box(), "nextBtn"));
		waitFor(0.3f);
		back();
		waitFor(0.3f);
		assertTrue(Utilities.isMessageClosed());
		tapButton("returnBtn");
		assertTrue(waitState("GS_Cover", 5));
	}
}
