package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
		waitFor(4);
		int gold = UserData.gameGold;
		assertTrue(gold > 0);
		tapButton(field(game, "lotteryBtn"));
		for (int i = 0; i < 40 && Utilities.isMessageClosed(); i++) {
			waitFor(0.25f);
		}
		assertFalse("the prize is shown", Utilities.isMessageClosed());
		assertTrue(UserData.gameGold > gold || UserData.bombNum + UserData.transNum > 0);
	}
}
