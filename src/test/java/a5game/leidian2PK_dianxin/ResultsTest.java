/*
 * Plays the first stage through to its results (state 9). It checks that progress moves to stage 1
 * and that the lottery button, once visible, pays out gold.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.common.XButton;
import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class ResultsTest extends GameHarness {
	@Test
	public void aClearWritesProgressCountsUpAndTheLotteryPays() throws Exception {
		toHangar();
		hangarToPlay();
		Object game = current();
		assertTrue(playUntil(() -> (Integer) field(game, "state") == 9, 240));
		assertEquals(1, UserData.stageNext);
		assertEquals(1, UserData.arcadeStageID);
		XButton lottery = (XButton) field(game, "lotteryBtn");
		assertTrue(playUntil(() -> lottery.getVisible(), 10));
		tapButton(lottery);
		// The lottery's message opening marks its result, and gameGold must then be above zero.
		assertTrue(playUntil(() -> !Utilities.isMessageClosed(), 10));
		assertTrue(UserData.gameGold > 0);
	}
}
