/*
 * A fresh player's first stage must bring enemies, then enemy bullets, then a kill that leaves a
 * blast, with score above 0. Gold above 0 follows.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

public class EnemiesTest extends GameHarness {
	@Test
	public void enemiesComeFireAndExplodeForScore() throws Exception {
		toHangar();
		hangarToPlay();
		Object game = current();
		assertTrue(playUntil(() -> !((Vector<?>) field(game, "enemySet")).isEmpty(), 10));
		assertTrue(playUntil(() -> !((Vector<?>) field(game, "enemyBulletSet")).isEmpty(), 30));
		// killEnemyCount is read as a public field through getField, unlike the others, which go
		// through field.
		assertTrue(playUntil(() -> game.getClass().getField("killEnemyCount").getInt(game) > 0
				&& !((Vector<?>) field(game, "blastSet")).isEmpty(), 20));
		assertTrue((Integer) field(game, "gameScore") > 0);
		assertTrue(playUntil(() -> (Integer) field(game, "gameGold") > 0, 20));
	}
}
