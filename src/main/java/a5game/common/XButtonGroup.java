/*
 * Holds an ordered set of distinct buttons and forwards the per-frame cycle, draw and touch calls
 * to each of them in insertion order.
 */
package a5game.common;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class XButtonGroup {
	private Vector<XButton> buttonSet = new Vector<XButton>();

	public XButtonGroup() {

	}

	public void cleanup() {
		this.removeAllButton();
	}

	public void cycle() {
		for (int i = 0; i < buttonSet.size(); i++) {
			XButton button = buttonSet.elementAt(i);
			button.cycle();
		}
	}

	public void draw(Canvas g, Paint paint) {
		for (int i = 0; i < buttonSet.size(); i++) {
			XButton button = buttonSet.elementAt(i);
			button.draw(g,paint);
		}
	}

	public boolean handleEvent(XMotionEvent e) {
		boolean isGetted = false;
		for (int i = 0; i < buttonSet.size(); i++) {
			XButton button = buttonSet.elementAt(i);
			// A button still waiting for cycle to deliver its release claims every event for the
			// group, so no second button can activate before that cycle.
			if (button.getStatus() == XButton.S_RELEASED) {
				isGetted = true;
				break;
			}

			// The first button that consumes the event stops the loop, and later buttons never see
			// it, including their out-of-rect reset.
			if (button.handleEvent(e)) {
				isGetted = true;
				break;
			}
		}
		return isGetted;
	}

	public void addButton(XButton button) {
		// A button already present, judged by equals, is not added again.
		if (buttonSet.indexOf(button) < 0) {
			buttonSet.addElement(button);
		}
	}

	public void removeButton(XButton button) {
		// The button is cleaned up even if it was not in the group.
		button.cleanup();
		buttonSet.removeElement(button);
	}

	public void removeAllButton() {
		for (XButton button : buttonSet) {
			button.cleanup();
		}
		buttonSet.removeAllElements();
	}

	public boolean contain(XButton button) {
		return buttonSet.contains(button);
	}
}
