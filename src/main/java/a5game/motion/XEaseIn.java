package a5game.motion;

/**
 * Runs another motion with its time raised to the rate: slow start for a rate above 1.
 */
public class XEaseIn extends XMotionInterval {
	XMotionInterval other_;
	float rate_;

	public XEaseIn(XMotionInterval other, float rate) {
		init(other.getDuration());
		other_ = other;
		rate_ = rate;
	}

	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		other_.startWithTarget(target);
	}

	public void stop() {
		other_.stop();
		super.stop();
	}

	public void update(float t) {
		other_.update((float) Math.pow(t, rate_));
	}
}
