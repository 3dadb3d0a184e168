/*
 * Told which motion finished and on which node it ran.
 */
package a5game.motion;

public interface XMotionDelegate {
	public void onMotionFinish(XMotion motion, XMotionNode node);
}
