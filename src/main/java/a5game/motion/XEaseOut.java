package a5game.motion;

/**
 * Runs another motion with its time raised to 1/rate: slow end for a rate above 1.
 */
public class XEaseOut extends XEaseIn {
	public XEaseOut(XMotionInterval other, float rate) {
		super(other, 1 / rate);
	}
}
