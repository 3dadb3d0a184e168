package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class CampaignEndTest extends GameHarness {
	@Test
	public void theFifteenthClearPlaysTheEndingGoesHomeAndTheNextRunNumbersOn() throws Exception {
		toHomeActivatedAt(14);
		homeToPlay();
		assertEquals(14, field(current(), "stageID"));
		assertTrue(playUntil(() -> state().equals("GS_CG3"), 240));
		assertEquals(1, UserData.stageClearCount);
		assertEquals(0, UserData.arcadeStageID);
		assertEquals(15, UserData.stageNext);
		assertEquals(1, UserData.gameSP.getInt("stageClearCount", 0));
		assertTrue(waitState("GS_Cover", 20));
		waitFor(1);
		homeToPlay();
		assertEquals(15, field(current(), "stageID"));
	}
}
