/*
 * Saves the wingman level at 5, then opens the upgrade shop. Max on that full row only shows a
 * text message, while max on the first tab opens a pay box that ends unpaid.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.BuyUpdateallMessageBox;
import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class MaxBoxTest extends GameHarness {
	@Test
	public void maxAsksForPayUnlessTheRowIsFull() throws Exception {
		// Written to the saved preferences before the game loads, so the shop starts with that row
		// already at level 5.
		saved().putInt("wingmanLevel", 5).commit();
		toHomeAfterFirstClear(0);
		tapButton("blue1Btn2");
		waitState("GS_Update", 5);
		waitFor(1);
		tapButton("bg11Btn2");
		waitFor(0.3f);
		tapButton("updateall1Btn");
		waitFor(0.3f);
		assertEquals("TextMessageBox", box().getClass().getSimpleName());
		tap(240, 400);
		waitFor(0.3f);
		// The first tab's row is not full, so max now opens the pay box instead of a message.
		tapButton("bg11Btn1");
		waitFor(0.3f);
		tapButton("updateall1Btn");
		waitFor(0.3f);
		assertTrue(box() instanceof BuyUpdateallMessageBox);
		assertEquals(6, field(box(), "smsSendType"));
		tapButton(field(box(), "go1Btn"));
		waitFor(0.5f);
		// The pay ends unpaid, so crystalLevel stays at 0 and a text message follows.
		assertEquals(0, UserData.crystalLevel);
		assertEquals("TextMessageBox", box().getClass().getSimpleName());
	}
}
