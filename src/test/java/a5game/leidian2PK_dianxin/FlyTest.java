/*
 * A fresh player's plane waits until bReady. A 60-point drag right must move it more than 30, and
 * a drag past the 480-wide screen must leave posX at moveRight, within 1. The map must have
 * scrolled, and the bullets in flight must include both the plane's and a wingman's.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.data.WeaponBulletData;

import java.util.Vector;

import org.junit.Test;

public class FlyTest extends GameHarness {
	@Test
	// the plane's weapon bullets have ids below 100, its wingmen's from 100 (tools/MakeAssets.java)
	public void aDragMovesThePlaneWithinTheFieldWhileAllFire() throws Exception {
		toHangar();
		hangarToPlay();
		Object plane = field(current(), "plane");
		// Waits up to 5 s for bReady, since drags before it may not move the plane.
		for (int i = 0; i < 50 && !(Boolean) field(plane, "bReady"); i++) {
			waitFor(0.1f);
		}
		float x = (Float) field(plane, "posX");
		float mapY = (Float) field(field(current(), "bgMap"), "mapPosY");
		drag(100, 700, 160, 700);
		waitFor(0.5f);
		assertTrue((Float) field(plane, "posX") > x + 30);
		// Dragging to x 700, beyond the 480 virtual width, tests the clamp at the right edge.
		drag(100, 700, 700, 700);
		waitFor(0.5f);
		assertEquals((Float) field(plane, "moveRight"), (Float) field(plane, "posX"), 1);
		assertNotEquals(mapY, (Float) field(field(current(), "bgMap"), "mapPosY"));
		boolean planeShot = false, wingmanShot = false;
		// toArray takes a copy, so the game thread can change weaponBulletSet while the loop runs.
		for (Object b : ((Vector<?>) field(current(), "weaponBulletSet")).toArray()) {
			int id = ((WeaponBulletData) field(b, "weaponBulletData")).id;
			planeShot |= id < 100;
			wingmanShot |= id >= 100;
		}
		assertTrue(planeShot && wingmanShot);
	}
}
