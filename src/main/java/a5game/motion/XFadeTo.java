/*
 * Linear alpha tween from whatever alpha the target has when started.
 */
package a5game.motion;

/**
 * Fades the target's alpha (0 clear .. 1 opaque) to a value.
 */
public class XFadeTo extends XMotionInterval {
	float startAlpha_, endAlpha_;

	public XFadeTo(float duration, float alpha) {
		init(duration);
		endAlpha_ = alpha;
	}

	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		startAlpha_ = target.getAlpha();
	}

	public void update(float t) {
		if (target_ != null) {
			// E.g. start 0.2, end 1, t 0.5 gives 0.2 + 0.8 * 0.5 = 0.6.
			target_.setAlpha(startAlpha_ + (endAlpha_ - startAlpha_) * t);
		}
	}
}
