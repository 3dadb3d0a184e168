package a5game.motion;

public class XMoveTo extends XMotionInterval {
	float startPosX_, startPosY_;
	float endPosX_, endPosY_;

	public XMoveTo(float duration, float x, float y) {
		init(duration);
		endPosX_ = x;
		endPosY_ = y;
	}

	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		startPosX_ = target.getPosX();
		startPosY_ = target.getPosY();
	}

	public void update(float t) {
		if (target_ != null) {
			target_.setPosX(startPosX_ + (endPosX_ - startPosX_) * t);
			target_.setPosY(startPosY_ + (endPosY_ - startPosY_) * t);
		}
	}
}
