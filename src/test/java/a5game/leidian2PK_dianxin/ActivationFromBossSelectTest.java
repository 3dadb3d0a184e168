/*
 * After a first clear with billing set to succeed, picks a boss stage, moves on, pays in the
 * activation box and expects bBuyMust set with the stage screen in its state 2.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class ActivationFromBossSelectTest extends GameHarness {
	@Test
	public void paidActivationFromTheBossSelectOpensTheDifficultyPopup() throws Exception {
		toHomeAfterFirstClear(0);
		billingPaid();
		tapButton("blue1Btn1");
		assertTrue(tapMessagesUntil("GS_Stage", 5));
		waitFor(0.5f);
		tap(240, 400);
		waitFor(0.5f);
		tapButton("nextBtn");
		waitFor(0.3f);
		activationBoxPay();
		assertTrue(UserData.bBuyMust);
		assertEquals("GS_Stage", state());
		assertEquals(2, ((Number) field(current(), "state")).intValue());
	}
}
