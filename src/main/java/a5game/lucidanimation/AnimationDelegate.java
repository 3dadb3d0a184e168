/*
 * Receives the finished AnimationElement itself when its playback ends.
 */
package a5game.lucidanimation;

public interface AnimationDelegate {
	public void onAnimationFinish(AnimationElement anim);
}
