package a5game.common;

import java.util.EventObject;

/**
 * A button's action, carrying the button as its source.
 */
public class XActionEvent extends EventObject {
	public XActionEvent(Object source) {
		super(source);
	}
}
