package a5game.common;

import a5game.motion.XMotionDelegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.KeyEvent;

/**
 * A modal box that Utilities shows above the game state: while it is open the state stands
 * still. Utilities drops it and calls cleanup once isClosed turns true.
 */
public abstract class MessageBox implements XActionListener, XMotionDelegate {
	/**
	 * The bouncing "tap to go on" marker of the text box, loaded by Utilities.init.
	 */
	public static Bitmap messageSkipImg;

	/**
	 * Tells the delegate of a text box which box closed.
	 */
	public int tag;

	public abstract void close();

	public abstract boolean isClosed();

	public abstract void cycle();

	public abstract void draw(Canvas canvas, Paint paint);

	public abstract void handleEvent(XMotionEvent event);

	public boolean handleKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public abstract void cleanup();
}
