package a5game.client;

import a5game.common.XMotionEvent;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

/**
 * One screen of the game: init when it is set, cycle and draw every frame, cleanup when it is
 * replaced.
 */
public interface A5GameState {
	public void init();

	public void cycle();

	public void draw(Canvas canvas, Paint paint);

	public boolean handleEvent(XMotionEvent event);

	public boolean handleKeyDown(int keyCode, KeyEvent event);

	public void cleanup();
}
