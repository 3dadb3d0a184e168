package a5game.common;

import a5game.leidian2PK_dianxin.Leidian2Game;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Vector;

/**
 * The virtual view (480 wide, 800..854 high, or 320x480 on a small window) that Leidian2View fits
 * into the window, the game, and the touches that the UI thread queues for the game thread.
 */
public class Common {
	public static int viewWidth = 480;
	public static int viewHeight = 800;
	public static int viewType;
	public static float imageScale = 1.0f;
	// The letterbox border, in virtual pixels.
	public static int viewOffX, viewOffY;
	// Window pixels per virtual pixel.
	public static float viewScaleX = 1, viewScaleY = 1;

	private static Leidian2Game game;

	private static Vector<XMotionEvent> eventQueue = new Vector<XMotionEvent>();
	private static XMotionEvent lastEvent;

	public static void setGame(Leidian2Game g) {
		game = g;
	}

	public static Leidian2Game getGame() {
		return game;
	}

	/**
	 * Called on the UI thread: the event is copied at once, since Android recycles it.
	 */
	public static void addMotionEvent(MotionEvent ev, long time) {
		eventQueue.addElement(new XMotionEvent(ev.getActionMasked(), ev.getX(), ev.getY()));
	}

	/**
	 * Called on the game thread each loop: the next queued event, in virtual-view coordinates,
	 * becomes the last event, in place of one left unconsumed. Of several queued moves in a row
	 * only the newest is kept.
	 */
	public static void processTouchEvent() {
		if (eventQueue.isEmpty()) {
			return;
		}
		XMotionEvent e = eventQueue.remove(0);
		while (e.getAction() == MotionEvent.ACTION_MOVE && !eventQueue.isEmpty()
				&& eventQueue.firstElement().getAction() == MotionEvent.ACTION_MOVE) {
			e = eventQueue.remove(0);
		}
		lastEvent = new XMotionEvent(e.getAction(), e.getX() / viewScaleX - viewOffX, e.getY() / viewScaleY - viewOffY);
	}

	public static XMotionEvent getLastEvent() {
		return lastEvent;
	}

	public static void clearLastEvent() {
		lastEvent = null;
	}

	public static float convertToTargetX(float x) {
		return (x + viewOffX) * viewScaleX;
	}

	public static float convertToTargetY(float y) {
		return (y + viewOffY) * viewScaleY;
	}

	public static float convertToTargetWidth(float w) {
		return w * viewScaleX;
	}

	public static float convertToTargetHeight(float h) {
		return h * viewScaleY;
	}

	public static void fillView(Canvas canvas, int color) {
		XTool.fillRect(canvas, 0, 0, viewWidth, viewHeight, color);
	}
}
