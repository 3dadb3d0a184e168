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
		Object buy = box();
		tapButton(field(buy, "nextBtn"));
		waitFor(0.3f);
		tapButton(field(buy, "nextBtn"));
		waitFor(0.3f);
		tapButton(field(buy, "go1Btn"));
		waitFor(0.5f);
		assertTrue(UserData.bBuyMust);
		assertEquals(1000, UserData.gameGold);
		assertEquals(1, UserData.bombNum);
		assertEquals(1, UserData.transNum);
		assertTrue(UserData.gameSP.getBoolean("bBuyMust", false));
		assertTrue(tapMessagesUntil("GS_Peek", 10));
	}
}
