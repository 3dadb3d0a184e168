/*
 * A fresh player plays the first stage until bBossWarning turns on. The boss then has two hpMaxs,
 * one for each form. Once the warning ends the music is media/bossbeijing.ogg. The boss reaches
 * formIndex 1, is removed, and achievement 0 is set.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.common.media.XMusic;
import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class BossTest extends GameHarness {
	@Test
	public void theBossComesAfterAWarningAndFallsInTwoForms() throws Exception {
		toHangar();
		hangarToPlay();
		Object game = current();
		assertTrue(playUntil(() -> (Boolean) field(game, "bBossWarning"), 120));
		// The boss object is read once here, so the later checks follow this object even after the
		// game's boss field is cleared.
		Object boss = field(game, "boss");
		assertEquals(2, ((int[]) field(boss, "hpMaxs")).length);
		assertTrue(playUntil(() -> !(Boolean) field(game, "bBossWarning"), 10));
		assertEquals("media/bossbeijing.ogg", field(XMusic.class, "curPath"));
		assertTrue(playUntil(() -> (Integer) field(boss, "formIndex") == 1, 60));
		assertTrue(playUntil(() -> field(game, "boss") == null, 60));
		assertTrue(playUntil(() -> UserData.bAchievements[0], 20));
	}
}
