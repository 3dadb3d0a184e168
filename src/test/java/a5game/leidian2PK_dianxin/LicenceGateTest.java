/*
 * After the first clear, the start button and the endless button both open the activation box.
 * Paying through it ends unpaid with a text message, and closing it by either path leaves the
 * title in place.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.BuyMustMessageBox;
import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class LicenceGateTest extends GameHarness {
	@Test
	public void startAndWorldPkAskForActivationWhichStaysUnpaid() throws Exception {
		toHomeAfterFirstClear(0);
		tapButton("yellow1Btn");
		waitFor(0.3f);
		Object buy = box();
		assertTrue(buy instanceof BuyMustMessageBox);
		tapButton(field(buy, "nextBtn"));
		waitFor(0.3f);
		tapButton(field(buy, "nextBtn"));
		waitFor(0.3f);
		// Each next tap advances the box's index, so two taps from the start reach 2 before go1Btn
		// is pressed.
		assertEquals(2, field(buy, "index"));
		tapButton(field(buy, "go1Btn"));
		waitFor(0.5f);
		assertFalse(UserData.bBuyMust);
		assertEquals("TextMessageBox", box().getClass().getSimpleName());
		// A tap at the centre of the 480x800 screen dismisses the result message.
		tap(240, 400);
		waitFor(0.3f);
		assertEquals("GS_Cover", state());
		tapButton("blue1Btnwujin");
		waitFor(0.3f);
		// The endless button opens the same activation box, and this time it is shut with xBtn
		// instead of paying.
		assertTrue(box() instanceof BuyMustMessageBox);
		tapButton(field(box(), "nextBtn"));
		waitFor(0.3f);
		tapButton(field(box(), "nextBtn"));
		waitFor(0.3f);
		tapButton(field(box(), "xBtn"));
		waitFor(0.3f);
		assertTrue(Utilities.isMessageClosed());
		assertEquals("GS_Cover", state());
	}
}
