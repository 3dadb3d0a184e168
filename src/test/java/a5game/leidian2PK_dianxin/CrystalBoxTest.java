/*
 * With no gold, the second upgrade button opens a BuyCrystalMessageBox with smsSendType 4. Its pay
 * button gets an unpaid answer: a TextMessageBox shows and gameGold stays 0. After that message is
 * tapped away, get1Btn opens the crystal box again, and back closes it, leaving GS_Update current.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.BuyCrystalMessageBox;
import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class CrystalBoxTest extends GameHarness {
	@Test
	public void tooFewCrystalsOpenTheCrystalBoxWhichAnswersUnpaid() throws Exception {
		toHomeAfterFirstClear(0);
		tapButton("blue1Btn2");
		waitState("GS_Update", 5);
		waitFor(1);
		tapButton("update1Btn2");
		waitFor(0.3f);
		assertTrue(box() instanceof BuyCrystalMessageBox);
		// smsSendType is compared as it stands; 4 is the value this box carries.
		assertEquals(4, field(box(), "smsSendType"));
		tapButton(field(box(), "go1Btn"));
		waitFor(0.5f);
		assertEquals("TextMessageBox", box().getClass().getSimpleName());
		assertEquals(0, UserData.gameGold);
		tap(240, 400);
		waitFor(0.3f);
		tapButton("get1Btn");
		waitFor(0.3f);
		assertTrue(box() instanceof BuyCrystalMessageBox);
		// Back closes the reopened crystal box without leaving GS_Update.
		back();
		waitFor(0.5f);
		assertTrue(Utilities.isMessageClosed());
		assertEquals("GS_Update", state());
	}
}
