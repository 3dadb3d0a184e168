package a5game.common;

/**
 * The game thread's copy of a touch, in virtual-view coordinates. Actions are Android's: 0 down,
 * 1 up, 2 move.
 */
public class XMotionEvent {
	private int action;
	private float x, y;

	public XMotionEvent(int action, float x, float y) {
		this.action = action;
		this.x = x;
		this.y = y;
	}

	public int getAction() {
		return action;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
