/*
 * Opens settings from the title and checks the panel state, the upright lower background, and that
 * each tab shows its layer. It also checks that the sound button toggles both UserData.soundOn and
 * the music player, and that back returns the title to state 2.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.common.media.XMusic;
import a5game.leidian2.gamestate.GS_Cover;
import a5game.leidian2.gamestate.UserData;
import a5game.motion.XSprite;

import android.media.MediaPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends GameHarness {
	@Test
	public void tabsAndTheSoundToggle() throws Exception {
		toHome();
		tapButton("set1Btn");
		waitFor(1);
		// GS_Cover's state is read from its static field, and 3 is the value while the settings
		// panel is open.
		assertEquals(3, field(GS_Cover.class, "state"));
		assertEquals("the mirrored bottom half stands upright", 1f,
				((XSprite) field(current(), "bottombgSpr2")).getScaleY(), 0);
		tapButton("team1Btn");
		waitFor(0.3f);
		assertTrue(((XSprite) field(current(), "layerSprite107")).getVisible());
		tapButton("bangzhu1Btn");
		waitFor(0.3f);
		assertTrue(((XSprite) field(current(), "layerSprite108")).getVisible());
		tapButton("shezhi1Btn");
		waitFor(0.3f);
		// The player is fetched from XMusic's static field so that its Robolectric shadow state
		// can be checked.
		MediaPlayer music = (MediaPlayer) field(XMusic.class, "player");
		assertEquals(State.STARTED, shadowOf(music).getState());
		tapButton("soundon1Btn");
		waitFor(0.3f);
		assertEquals(0, UserData.soundOn);
		// Turning sound off pauses the same player rather than stopping it, and the second tap
		// starts it again.
		assertEquals(State.PAUSED, shadowOf(music).getState());
		tapButton("soundon1Btn");
		waitFor(0.3f);
		assertEquals(1, UserData.soundOn);
		assertEquals(State.STARTED, shadowOf(music).getState());
		back();
		waitFor(1);
		assertEquals(2, field(GS_Cover.class, "state"));
	}
}
