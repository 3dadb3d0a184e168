package a5game.common;

import android.view.MotionEvent;

/**
 * Drags a node vertically between rimTop and rimBottom (rimTop <= scrollY <= rimBottom); after the
 * finger lifts, the last move's speed carries on and slows down.
 */
public class XScrollHandler {
	private static final float FRICTION = 0.9f;

	private XScrollNode node;
	private int rimTop, rimBottom;
	private boolean bDragging;
	private float lastY;
	private float speed;

	public XScrollHandler(XScrollNode node) {
		this.node = node;
	}

	public void setRimTop(int rimTop) {
		this.rimTop = rimTop;
	}

	public void setRimBottom(int rimBottom) {
		this.rimBottom = rimBottom;
	}

	private void scrollBy(float dy) {
		node.setScrollY(Math.max(rimTop, Math.min(rimBottom, node.getScrollY() + dy)));
	}

	public void cycle() {
		if (!bDragging && speed != 0) {
			scrollBy(speed);
			speed *= FRICTION;
			if (Math.abs(speed) < 1) {
				speed = 0;
			}
		}
	}

	public boolean handleEvent(XMotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			bDragging = true;
			speed = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!bDragging) {
				return false;
			}
			speed = e.getY() - lastY;
			scrollBy(speed);
			break;
		case MotionEvent.ACTION_UP:
			bDragging = false;
			break;
		}
		lastY = e.getY();
		return bDragging;
	}
}
