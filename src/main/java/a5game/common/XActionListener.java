/*
 * Receives a button's action; MessageBox implements it.
 */
package a5game.common;

public interface XActionListener {
	public void actionPerformed(XActionEvent event);
}
