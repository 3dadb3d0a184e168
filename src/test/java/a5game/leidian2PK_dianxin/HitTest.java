/*
 * Starts a stage from the hangar and plays until the plane is hit. It then kills the plane
 * outright and checks that, before activation, the game revives it at once with its starting lives
 * and returns to play state 0.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;
import a5game.leidian2.object.Plane;

import java.util.Vector;

import org.junit.Test;

public class HitTest extends GameHarness {
	@Test
	public void aHitCostsALifeAndBeforeActivationThePlaneIsReborn() throws Exception {
		toHangar();
		hangarToPlay();
		Object game = current();
		Plane plane = (Plane) field(game, "plane");
		int hp = plane.getHp();
		// Achievement flag 6 is the signal for the hit, and playUntil is given a limit of 90 to
		// see it raised.
		assertTrue("an enemy bullet hits the plane", playUntil(() -> UserData.bAchievements[6], 90));
		// A single hit takes one life, so hp drops by exactly 1.
		assertEquals(hp - 1, plane.getHp());
		assertFalse(((Vector<?>) field(game, "lootItemSet")).isEmpty());
		killPlane(game);
		waitFor(1);
		assertFalse(plane.isDead());
		assertEquals("reborn with full lives", hp, plane.getHp());
		assertEquals(0, field(game, "state"));
	}
}
