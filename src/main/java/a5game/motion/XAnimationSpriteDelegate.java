/*
 * Receives the finished XAnimationSprite itself when its animation ends.
 */
package a5game.motion;

public interface XAnimationSpriteDelegate {
	public void onAnimationFinish(XAnimationSprite sprite);
}
