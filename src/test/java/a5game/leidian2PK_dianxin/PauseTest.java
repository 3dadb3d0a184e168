/*
 * Sends the activity to the background on the title and checks that the game pauses, its music
 * pauses and the frame turns black. It also checks that a tap, or back, ends the pause.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.common.media.XMusic;

import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import static org.robolectric.Shadows.shadowOf;

public class PauseTest extends GameHarness {
	@Test
	public void aPausedGameWaitsForATapOrBack() throws Exception {
		toHome();
		MediaPlayer music = (MediaPlayer) field(XMusic.class, "player");
		// A corner pixel of the title frame, compared after resuming to show the title is drawn
		// again.
		int homePixel = holder.frame.getPixel(5, 5);
		activity.onPause();
		waitFor(0.5f);
		Leidian2Game game = Leidian2View.leidian2game;
		assertTrue(game.isPause());
		assertEquals(State.PAUSED, shadowOf(music).getState());
		// Opaque black at the corner marks the paused frame.
		assertTrue(holder.frame.getPixel(5, 5) == 0xFF000000);
		tap(240, 400);
		waitFor(0.3f);
		assertFalse(game.isPause());
		assertEquals(State.STARTED, shadowOf(music).getState());
		assertEquals(homePixel, holder.frame.getPixel(5, 5));
		activity.onPause();
		back();
		assertFalse(game.isPause());
	}
}
