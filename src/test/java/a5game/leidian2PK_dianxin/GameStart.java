package a5game.leidian2PK_dianxin;

import org.junit.Test;

/**
 * The start command: the game on a 480x800 screen with the stand-in servers, taking the steps of
 * -Dplay (see GameHarness).
 */
public class GameStart extends GameHarness {
	@Test
	public void start() throws Exception {
		launch();
		play(System.getProperty("play", "wait 3; shot splash; wait 5; shot title"));
	}
}
