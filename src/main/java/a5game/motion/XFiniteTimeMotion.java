package a5game.motion;

/**
 * A motion with a duration in seconds. A plain one (XShow, XHide, XPlace) is instant: its step
 * applies the end at once, and it is done.
 */
public class XFiniteTimeMotion extends XMotion {
	protected float duration_;

	public float getDuration() {
		return duration_;
	}

	public void step(float dt) {
		update(1);
	}
}
