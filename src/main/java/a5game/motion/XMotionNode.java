/*
 * Transform properties that motions read when they start and write on each update: position,
 * rotation, scale, alpha and visibility.
 */
package a5game.motion;

/**
 * Anything a motion can animate.
 */
public interface XMotionNode {
	public float getAlpha();

	public float getPosX();

	public float getPosY();

	public float getRotation();

	public float getScaleX();

	public float getScaleY();

	public boolean getVisible();

	public void setAlpha(float alpha);

	public void setPosX(float x);

	public void setPosY(float y);

	public void setRotation(float rotation);

	public void setScaleX(float sx);

	public void setScaleY(float sy);

	public void setVisible(boolean visible);
}
