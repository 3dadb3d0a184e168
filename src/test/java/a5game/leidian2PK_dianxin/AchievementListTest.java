/*
 * With two achievements saved, opens the achievement list from home, drags it up until it stops at
 * its scroll handler's rimTop, drags it back to 0, then checks that back returns to the cover.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AchievementListTest extends GameHarness {
	@Test
	public void thirtyRowsScrollWithinTheListAndBackGoesHome() throws Exception {
		saved().putBoolean("bAchievements0", true).putBoolean("bAchievements6", true).commit();
		toHome();
		tapButton("achievement1Btn");
		assertTrue(waitState("GS_Achievement", 5));
		waitFor(1);
		Object list = current();
		assertEquals(0, (Float) list.getClass().getMethod("getScrollY").invoke(list), 0.01f);
		// Eight long drags go well past the end, so the list must be clamped.
		for (int i = 0; i < 8; i++) {
			drag(240, 600, 240, 100);
		}
		waitFor(1);
		float y = (Float) list.getClass().getMethod("getScrollY").invoke(list);
		// rimTop is read by reflection from the list's scroll handler.
		int top = (Integer) field(field(list, "scrollHandler"), "rimTop");
		assertTrue(y < 0);
		assertEquals("scrolled to the end and no further", top, y, 0.01f);
		for (int i = 0; i < 8; i++) {
			drag(240, 100, 240, 700);
		}
		waitFor(1);
		assertEquals(0, (Float) list.getClass().getMethod("getScrollY").invoke(list), 0.01f);
		back();
		assertTrue(waitState("GS_Cover", 5));
	}
}
