/*
 * Covers the upgrade shop: buying one wingman level with gold and saving it on back, and a row
 * button firing its action only once for a whole touch.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.common.XButton2;
import a5game.common.XMotionEvent;
import a5game.leidian2.gamestate.UserData;

import android.graphics.Bitmap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UpgradeShopTest extends GameHarness {
	@Test
	public void anUpgradePaysCrystalsRaisesTheLevelAndBackSaves() throws Exception {
		toHomeAfterFirstClear(700);
		tapButton("blue1Btn2");
		assertTrue(waitState("GS_Update", 5));
		waitFor(1);
		tapButton("bg11Btn2");
		waitFor(0.3f);
		assertEquals(1, UserData.curUpdate);
		tapButton("update1Btn2");
		waitFor(0.3f);
		assertEquals(1, UserData.wingmanLevel);
		// toHomeAfterFirstClear was given 700 and the purchase leaves gameGold at 200, a cost of
		// 500 for this level.
		assertEquals(200, UserData.gameGold);
		assertTrue(UserData.bAchievements[19]);
		back();
		assertTrue(waitState("GS_Cover", 5));
		// Back must also have written the new values to the saved preferences, not only to the
		// static fields.
		assertEquals(1, UserData.gameSP.getInt("wingmanLevel", 0));
		assertEquals(200, UserData.gameSP.getInt("gameGold", 0));
	}

	@Test
	public void aRowButtonActsOncePerTouch() {
		Robolectric.buildActivity(Leidian2Activity.class).create();
		XButton2 row = XButton2.createImgsButton1(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
		int[] actions = { 0 };
		row.setActionListener(e -> actions[0]++);
		// A press at (10,10), a cycle, a release at the same point and another cycle make one
		// whole touch, which must fire the listener exactly once.
		row.handleEvent(new XMotionEvent(0, 10, 10));
		row.cycle();
		row.handleEvent(new XMotionEvent(1, 10, 10));
		row.cycle();
		assertEquals(1, actions[0]);
	}
}
