/*
 * Walks the pause menu of a running stage. Back opens it as state 3, resume and pause move between
 * 0 and 3, the sound button turns sound off, the bomb shop (state 4) fails unpaid and returns to
 * 3, and the base button leaves for the title.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class PauseMenuTest extends GameHarness {
	@Test
	public void resumeSoundUnpaidBombAndBackToBase() throws Exception {
		toHangar();
		hangarToPlay();
		Object game = current();
		back();
		assertEquals(3, field(game, "state"));
		tapButton(field(game, "resumeBtn"));
		waitFor(0.2f);
		assertEquals(0, field(game, "state"));
		tapButton(field(game, "pauseBtn"));
		waitFor(0.2f);
		assertEquals(3, field(game, "state"));
		tapButton(field(game, "soundOnBtn"));
		waitFor(0.2f);
		assertEquals(0, UserData.soundOn);
		tapButton(field(game, "buyBombBtn"));
		waitFor(0.2f);
		assertEquals(4, field(game, "state"));
		tapButton(field(game, "okBtn"));
		waitFor(0.3f);
		assertFalse("购买失败", Utilities.isMessageClosed());
		assertEquals(3, field(game, "state"));
		// Closes the failure message before the base button is tapped.
		tap(240, 400);
		waitFor(0.3f);
		tapButton(field(game, "backRoomBtn"));
		assertTrue(waitState("GS_Cover", 5));
	}
}
