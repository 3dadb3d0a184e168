/*
 * Plain XMotionNode with fields only, so motions can run against it without drawing anything; each
 * getter returns what its matching setter last stored.
 */
package a5game.motion;

/**
 * A bare motion target that only keeps its transform values; reset restores the defaults.
 */
public class XDefaultMotionNode implements XMotionNode {
	/**
	 * Position and rotation start at 0, like the values reset writes back.
	 */
	private float posX_, posY_, rotation_;
	/**
	 * Scales and alpha start at 1 (unscaled, opaque), matching reset, so a motion started on a
	 * fresh node and on a reset node sees the same start values.
	 */
	private float scaleX_ = 1, scaleY_ = 1;
	private float alpha_ = 1;
	private boolean visible_ = true;

	public void reset() {
		posX_ = posY_ = rotation_ = 0;
		scaleX_ = scaleY_ = alpha_ = 1;
		visible_ = true;
	}

	public float getAlpha() {
		return alpha_;
	}

	public float getPosX() {
		return posX_;
	}

	public float getPosY() {
		return posY_;
	}

	public float getRotation() {
		return rotation_;
	}

	public float getScaleX() {
		return scaleX_;
	}

	public float getScaleY() {
		return scaleY_;
	}

	public boolean getVisible() {
		return visible_;
	}

	public void setAlpha(float alpha) {
		alpha_ = alpha;
	}

	public void setPosX(float x) {
		posX_ = x;
	}

	public void setPosY(float y) {
		posY_ = y;
	}

	public void setRotation(float rotation) {
		rotation_ = rotation;
	}

	public void setScaleX(float sx) {
		scaleX_ = sx;
	}

	public void setScaleY(float sy) {
		scaleY_ = sy;
	}

	public void setVisible(boolean visible) {
		visible_ = visible;
	}
}
