/*
 * Instant motion: any update hides its target, whatever t is.
 */
package a5game.motion;

public class XHide extends XFiniteTimeMotion {
	public void update(float t) {
		target_.setVisible(false);
	}
}
