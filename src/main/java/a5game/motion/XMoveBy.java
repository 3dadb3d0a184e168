/*
 * Moves the target linearly by a fixed offset from wherever it stands when started.
 */
package a5game.motion;

public class XMoveBy extends XMotionInterval {
	float startPosX_, startPosY_;
	float deltaPosX_, deltaPosY_;

	public XMoveBy(float duration, float deltaPosX, float deltaPosY) {
		init(duration);
		deltaPosX_ = deltaPosX;
		deltaPosY_ = deltaPosY;
	}

	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		startPosX_ = target.getPosX();
		startPosY_ = target.getPosY();
	}

	public void update(float t) {
		if (target_ != null) {
			// E.g. start x 10, delta 30, t 0.5 sets x to 25.
			target_.setPosX(startPosX_ + deltaPosX_ * t);
			target_.setPosY(startPosY_ + deltaPosY_ * t);
		}
	}
}
