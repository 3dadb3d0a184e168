/*
 * Lets XScrollHandler read and set a node's scroll offset; the handler clamps Y alone.
 */
package a5game.common;

public interface XScrollNode {
	public float getScrollX();

	public float getScrollY();

	public void setScrollX(float x);

	public void setScrollY(float y);
}
