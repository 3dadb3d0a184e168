/*
 * Plays the stage with id 3 as an activated player and checks that it brings no boss. Its bonus
 * end, jiangliguanOver, comes while state is still 0 and countJLtime is under 165. Only after that
 * does the game reach state 9, with arcadeStageID and stageNext both saved as 4.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class BonusStageTest extends GameHarness {
	@Test
	public void theFourthStageHasNoBossAndHoldsItsEndBeforeTheClear() throws Exception {
		toHomeActivatedAt(3);
		homeToPlay();
		Object game = current();
		assertEquals(3, field(game, "stageID"));
		assertTrue(playUntil(() -> (Boolean) field(game, "jiangliguanOver"), 120));
		assertNull(field(game, "boss"));
		assertEquals(0, field(game, "state"));
		assertTrue((Integer) field(game, "countJLtime") < 165);
		// The 30-second wait lets countJLtime run on to 165 before the clear.
		assertTrue(playUntil(() -> (Integer) field(game, "state") == 9, 30));
		assertTrue((Integer) field(game, "countJLtime") >= 165);
		assertEquals(4, UserData.arcadeStageID);
		assertEquals(4, UserData.stageNext);
	}
}
