/*
 * Saves activation as bought and sets billing to answer paid, then buys crystals, the max upgrade
 * and the robot through their boxes and checks that each takes effect. Finally it reads the record
 * server's log to find one pay report for each of the three fee ids.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

public class PurchaseBoxesPaidTest extends GameHarness {
	/**
	 * Fetches the text served at the records path as UTF-8, and the assertions search it for each
	 * report's semicolon-separated fields.
	 */
	private String records() throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:18081/records").openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void crystalMaxAndRobotBoxesPaidAreGivenAndReported() throws Exception {
		saved().putBoolean("bBuyMust", true).commit();
		toHomeAfterFirstClear(0);
		billingPaid();
		tapButton("blue1Btn2");
		waitState("GS_Update", 5);
		waitFor(1);
		tapButton("get1Btn");
		waitFor(0.3f);
		tapButton(field(box(), "go1Btn"));
		waitFor(0.5f);
		// The paid crystal pack brings gameGold to 10000.
		assertEquals(10000, UserData.gameGold);
		tap(240, 400);
		waitFor(0.3f);
		tapButton("bg11Btn3");
		waitFor(0.3f);
		tapButton("updateall1Btn");
		waitFor(0.3f);
		tapButton(field(box(), "go1Btn"));
		waitFor(0.5f);
		// The paid max purchase on the third tab sets planeLevel to 5.
		assertEquals(5, UserData.planeLevel);
		tap(240, 400);
		waitFor(0.3f);
		back();
		waitState("GS_Cover", 5);
		waitFor(1);
		tapButton("yellow1Btn");
		waitState("GS_Peek", 5);
		waitFor(1);
		tapButton("robotBtn");
		waitFor(0.3f);
		tapButton(field(box(), "go1Btn"));
		waitFor(0.5f);
		assertTrue(UserData.bBuyRobot);
		tapMessagesUntil("GS_Peek", 2);
		// The robot is now owned, so its button chooses it as plane 3 instead of opening the box
		// again.
		tapButton("robotBtn");
		waitFor(0.3f);
		assertEquals(3, UserData.curplaneId);
		// A report may arrive after the purchase, so the test polls up to 50 times for the last
		// one, feeid 5, before checking all three.
		for (int i = 0; i < 50 && !records().contains("type=2;feeid=5;"); i++) {
			waitFor(0.1f);
		}
		String r = records();
		assertTrue(r, r.contains("type=2;feeid=4;") && r.contains("type=2;feeid=8;") && r.contains("type=2;feeid=5;"));
	}
}
