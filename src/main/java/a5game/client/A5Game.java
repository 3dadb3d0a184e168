package a5game.client;

import android.view.KeyEvent;

/**
 * The game object that the activity drives: it holds the current game state and takes the keys.
 */
public interface A5Game {
	public boolean handleKeyDown(int keyCode, KeyEvent event);

	public void setGameState(A5GameState gameState);
}
