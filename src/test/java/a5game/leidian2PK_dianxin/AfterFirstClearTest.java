/*
 * Plays the first stage from the hangar to state 9, draws the lottery, then in GS_Robot dismisses
 * boxes until the activation box shows; its payment fails, and after the results the upgrade
 * tutorial raises the wingman to level 1, next saves stageNext 1 and plane22Btn selects plane 1.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.common.XButton;
import a5game.leidian2.gamestate.BuyMustMessageBox;
import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class AfterFirstClearTest extends GameHarness {
	@Test
	public void robotThenUnpaidActivationThenUpgradeTutorialThenHangar() throws Exception {
		toHangar();
		hangarToPlay();
		Object game = current();
		playUntil(() -> (Integer) field(game, "state") == 9, 240);
		XButton lottery = (XButton) field(game, "lotteryBtn");
		playUntil(() -> lottery.getVisible(), 10);
		tapButton(lottery);
		playUntil(() -> !Utilities.isMessageClosed(), 10);
		tap(240, 400);
		assertTrue(waitState("GS_Robot", 5));
		// Taps away each open box, at most 200 rounds of 0.25 s, until the activation box shows.
		for (int i = 0; i < 200 && !(box() instanceof BuyMustMessageBox); i++) {
			if (box() != null) {
				tap(240, 400);
			}
			waitFor(0.25f);
		}
		assertTrue(UserData.bBuyPlane2);
		// billingPaid was not called here, so this payment is expected to fail and leave a message
		// open.
		activationBoxPay();
		assertFalse(UserData.bBuyMust);
		assertFalse("购买失败", Utilities.isMessageClosed());
		assertTrue("the results come back", tapMessagesUntil("GS_Game", 10));
		assertTrue(playUntil(() -> (Integer) field(game, "resultState") == 9, 10));
		tap(240, 400);
		waitFor(0.5f);
		tapButton(field(game, "strengthenTutorialBtn"));
		assertTrue(waitState("GS_Update", 5));
		tap(240, 400);
		waitFor(0.5f);
		tapButton("strengthenTutorialBtn");
		waitFor(0.5f);
		assertEquals(1, UserData.wingmanLevel);
		tap(240, 400);
		waitFor(0.5f);
		tapButton("backTutorialBtn");
		assertTrue(waitState("GS_Game", 5));
		waitFor(1);
		tapButton(field(game, "nextBtn"));
		assertTrue(waitState("GS_Peek", 5));
		assertEquals(1, UserData.gameSP.getInt("stageNext", 0));
		tapButton("plane22Btn");
		waitFor(0.3f);
		assertEquals(1, UserData.curplaneId);
	}
}
