/*
 * Utilities calls this after a closed text box is cleaned up.
 */
package a5game.common;

public interface MessageBoxDelegate {
	public void onMessageBoxClose(MessageBox box);
}
