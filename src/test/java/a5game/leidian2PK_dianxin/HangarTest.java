/*
 * Drives the game into the hangar, checks that its preview plane is firing with two wingmans, taps
 * three locked buttons and then goes back to the title.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import java.util.Vector;

import org.junit.Test;

public class HangarTest extends GameHarness {
	@Test
	public void thePlaneFiresTheLockedOnesTipAndBackGoesHome() throws Exception {
		toHangar();
		assertEquals("GS_Peek", state());
		assertFalse(((Vector<?>) field(current(), "weaponBulletSet")).isEmpty());
		assertEquals(2, ((Object[]) field(field(current(), "plane"), "wingmans")).length);
		tapEachShowsATip("plane22Btn", "plane33Btn", "robotBtn");
		// Tapping the locked buttons only shows tips, so plane id 0 stays the chosen plane.
		assertEquals(0, UserData.curplaneId);
		back();
		assertTrue(waitState("GS_Cover", 3));
	}
}
