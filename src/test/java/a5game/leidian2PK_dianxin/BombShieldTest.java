/*
 * Plays from the hangar into the first stage and checks the two tutorial pauses: the game holds
 * state 5 with guide 1 and its dialogue until the bomb button is tapped, which spends the one bomb
 * and clears enemy bullets in state 6; then guide 2 holds state 5 until transBtn is tapped, which
 * sets bShowTrans in state 7 and spends the one trans.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.motion.XLabel;

import java.util.Vector;

import org.junit.Test;

public class BombShieldTest extends GameHarness {
	@Test
	public void theTutorialsWaitForTheButtonsThenBombAndShieldWork() throws Exception {
		toHangar();
		hangarToPlay();
		Object game = current();
		assertTrue(playUntil(() -> (Integer) field(game, "state") == 5 || !Utilities.isMessageClosed(), 30));
		// Waiting 3 s shows the tutorial does not move on by itself.
		waitFor(3);
		assertEquals("the bomb tutorial waits", 5, field(game, "state"));
		assertEquals(1, field(game, "guideID"));
		assertEquals(Leidian2Data.getGuideData(1).str, ((XLabel) field(game, "dialogLabel")).getString());
		assertEquals(1, field(game, "bombNum"));
		tapButton(field(game, "bombBtn"));
		waitFor(0.3f);
		assertEquals(6, field(game, "state"));
		assertEquals(0, field(game, "bombNum"));
		assertTrue(((Vector<?>) field(game, "enemyBulletSet")).isEmpty());
		assertTrue(playUntil(() -> (Integer) field(game, "state") == 5 && (Integer) field(game, "guideID") == 2, 30));
		waitFor(2);
		assertEquals("the shield tutorial waits", 5, field(game, "state"));
		tapButton(field(game, "transBtn"));
		waitFor(0.3f);
		assertEquals(7, field(game, "state"));
		assertTrue((Boolean) field(game, "bShowTrans"));
		assertEquals(0, field(game, "transNum"));
	}
}
