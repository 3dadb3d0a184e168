/*
 * An activated player at stage 14 plays to GS_CG3. The run must count one clear, reset
 * arcadeStageID to 0, set stageNext to 15 and save stageClearCount. After the game returns to
 * GS_Cover, a new Start opens stage 15, so the numbering goes on past the first run.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;
import a5game.motion.XAnimationSprite;

import java.util.Vector;

import org.junit.Test;

public class CampaignEndTest extends GameHarness {
	@Test
	public void theFifteenthClearPlaysTheEndingGoesHomeAndTheNextRunNumbersOn() throws Exception {
		toHomeActivatedAt(14);
		homeToPlay();
		assertEquals(14, field(current(), "stageID"));
		// Element 3 of the loading screen's animation set is taken as the boss picture, and its
		// animation index must be 1.
		XAnimationSprite boss = ((Vector<XAnimationSprite>) field(current(), "loadingAnimationSet")).elementAt(3);
		assertEquals("the last boss shows group 0", 1, boss.getAnimationElement().getCurAnimationIndex());
		assertTrue(playUntil(() -> state().equals("GS_CG3"), 240));
		assertEquals(1, UserData.stageClearCount);
		// The arcade stage resets to 0 while stageNext keeps counting, which is why the next run's
		// stageID is 15.
		assertEquals(0, UserData.arcadeStageID);
		assertEquals(15, UserData.stageNext);
		assertEquals(1, UserData.gameSP.getInt("stageClearCount", 0));
		assertTrue(waitState("GS_Cover", 20));
		waitFor(1);
		homeToPlay();
		assertEquals(15, field(current(), "stageID"));
	}
}
