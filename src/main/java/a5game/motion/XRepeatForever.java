package a5game.motion;

/**
 * Restarts its motion each time it ends, carrying the time past the end into the next round.
 */
public class XRepeatForever extends XMotion {
	XMotionInterval other_;

	public XRepeatForever(XMotionInterval other) {
		other_ = other;
	}

	public boolean isDone() {
		return false;
	}

	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		other_.startWithTarget(target);
	}

	public void step(float dt) {
		other_.step(dt);
		if (other_.isDone()) {
			float over = other_.elapsed_ - other_.duration_;
			other_.startWithTarget(target_);
			other_.step(over);
		}
	}

	public void stop() {
		other_.stop();
		super.stop();
	}
}
