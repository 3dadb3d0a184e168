/*
 * Scales the target linearly, per axis, from its scale when started to fixed end values.
 */
package a5game.motion;

public class XScaleTo extends XMotionInterval {
	float startScaleX_, startScaleY_;
	float endScaleX_, endScaleY_;

	public XScaleTo(float duration, float scale) {
		// One value scales both axes alike.
		this(duration, scale, scale);
	}

	public XScaleTo(float duration, float scaleX, float scaleY) {
		init(duration);
		endScaleX_ = scaleX;
		endScaleY_ = scaleY;
	}

	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		startScaleX_ = target.getScaleX();
		startScaleY_ = target.getScaleY();
	}

	public void update(float t) {
		if (target_ != null) {
			// E.g. from 1 to 2 at t 0.25 gives 1.25.
			target_.setScaleX(startScaleX_ + (endScaleX_ - startScaleX_) * t);
			target_.setScaleY(startScaleY_ + (endScaleY_ - startScaleY_) * t);
		}
	}
}
