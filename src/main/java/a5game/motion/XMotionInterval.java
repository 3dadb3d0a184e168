package a5game.motion;

/**
 * Time-based motion: each step adds dt to the elapsed time and updates with the fraction done,
 * from 0 to 1.
 */
public class XMotionInterval extends XFiniteTimeMotion {
	protected float elapsed_;

	public void init(float duration) {
		duration_ = duration;
		elapsed_ = 0;
	}

	public void startWithTarget(XMotionNode target) {
		super.startWithTarget(target);
		elapsed_ = 0;
	}

	public boolean isDone() {
		return elapsed_ >= duration_;
	}

	public void step(float dt) {
		elapsed_ += dt;
		// A zero duration ends at once.
		update(duration_ > 0 ? Math.min(1, elapsed_ / duration_) : 1);
	}
}
