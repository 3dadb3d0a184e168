package a5game.motion;

/**
 * Only waits; used to space the steps of a sequence.
 */
public class XDelayTime extends XMotionInterval {
	public XDelayTime(float duration) {
		init(duration);
	}
}
