/*
 * With billing set to succeed, taps the yellow button from home, pays in the activation box, then
 * checks the gifts (1000 gold, bombNum 1, transNum 1), the saved flag and the move to GS_Peek.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class ActivationPaidTest extends GameHarness {
	@Test
	public void paidActivationGivesItsGiftsSavesAndOpensTheHangar() throws Exception {
		toHomeAfterFirstClear(0);
		billingPaid();
		tapButton("yellow1Btn");
		waitFor(0.3f);
		activationBoxPay();
		assertTrue(UserData.bBuyMust);
		assertEquals(1000, UserData.gameGold);
		assertEquals(1, UserData.bombNum);
		assertEquals(1, UserData.transNum);
		assertTrue(UserData.gameSP.getBoolean("bBuyMust", false));
		assertTrue(tapMessagesUntil("GS_Peek", 10));
	}
}
