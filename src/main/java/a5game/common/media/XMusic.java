package a5game.common.media;

import a5game.common.XTool;
import a5game.leidian2.gamestate.UserData;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

/**
 * The one background track, streamed from assets. play stays silent while the sound is off
 * (UserData.soundOn 0).
 */
public class XMusic {
	private static MediaPlayer player;
	private static String curPath;

	/**
	 * Loads the track at an assets path; the track already loaded is kept as it is.
	 */
	public static void setData(String path) {
		if (path.equals(curPath)) {
			return;
		}
		if (player != null) {
			player.release();
			player = null;
		}
		curPath = path;
		try {
			AssetFileDescriptor fd = XTool.getAssets().openFd(path);
			MediaPlayer mp = new MediaPlayer();
			mp.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			mp.prepare();
			player = mp;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void play(boolean loop) {
		if (player != null && UserData.soundOn != 0) {
			player.setLooping(loop);
			player.start();
		}
	}

	public static void pause() {
		if (player != null && player.isPlaying()) {
			player.pause();
		}
	}
}
