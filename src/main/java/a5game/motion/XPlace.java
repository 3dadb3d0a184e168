/*
 * Instant motion setting the target to fixed coordinates, ignoring t.
 */
package a5game.motion;

public class XPlace extends XFiniteTimeMotion {
	float posX_, posY_;

	public XPlace(float x, float y) {
		posX_ = x;
		posY_ = y;
	}

	public void update(float t) {
		target_.setPosX(posX_);
		target_.setPosY(posY_);
	}
}
