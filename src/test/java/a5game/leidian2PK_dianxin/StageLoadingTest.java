/*
 * Presses go in the hangar and follows the stage's loading. The game starts in state 8, loading
 * ends at loadingState 7 with the next button shown and the stage named, and pressing next leads
 * to play state 0.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.common.XButton;

import org.junit.Test;

public class StageLoadingTest extends GameHarness {
	@Test
	public void doorsCloseTheStageLoadsAndOkOpensThem() throws Exception {
		toHangar();
		tapButton("go1Btn");
		assertTrue(waitState("GS_Game", 5));
		assertEquals(8, field(current(), "state"));
		// Polls up to 100 times, 0.1 apart, for loading to finish.
		for (int i = 0; i < 100 && (Integer) field(current(), "loadingState") != 7; i++) {
			waitFor(0.1f);
		}
		assertEquals(7, field(current(), "loadingState"));
		assertTrue(((XButton) field(current(), "loadingNextBtn")).getVisible());
		assertEquals("第1关", field(field(current(), "stageInfo"), "name"));
		tapButton("loadingNextBtn");
		for (int i = 0; i < 50 && (Integer) field(current(), "state") != 0; i++) {
			waitFor(0.1f);
		}
		assertEquals(0, field(current(), "state"));
	}
}
