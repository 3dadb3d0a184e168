/*
 * Instant motion: any update makes its target visible, whatever t is.
 */
package a5game.motion;

public class XShow extends XFiniteTimeMotion {
	public void update(float t) {
		target_.setVisible(true);
	}
}
