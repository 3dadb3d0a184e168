package a5game.motion;

/**
 * Runs another motion with its time scaled by a speed factor.
 */
public class XSpeed extends XMotion {
	XMotionInterval other_;
	float speed_;

	public XSpeed(XMotionInterval other, float speed) {
		other_ = other;
		speed_ = speed;
	}

	public boolean isDone() {
		return other_.isDone();
	}

	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		other_.startWithTarget(target);
	}

	public void step(float dt) {
		other_.step(dt * speed_);
	}

	public void stop() {
		other_.stop();
		super.stop();
	}
}
