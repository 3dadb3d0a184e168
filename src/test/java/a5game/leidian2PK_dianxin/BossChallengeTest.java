/*
 * Seeds bBossModeFirst so no first-visit message blocks the boss select. Pages right once to the
 * second boss, picks its first difficulty and plays it in stage mode 1 until the game goes back to
 * GS_Stage. The clear must set bossModeClass[1] to 1, save transLevel1 as 1 and give the boss
 * select a bossClassSprites[1] sprite.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class BossChallengeTest extends GameHarness {
	@Test
	public void aDifficultyStartsThatBossAndItsClearRaisesTheBadge() throws Exception {
		// The second boss, whose stage is on map 1.
		saved().putBoolean("bBossModeFirst", true).commit();
		toHomeActivatedAt(2);
		tapButton("blue1Btn1");
		assertTrue(waitState("GS_Stage", 5));
		waitFor(0.5f);
		tapButton("rightBtn");
		waitFor(1);
		tapButton("nextBtn");
		waitFor(1);
		// selectBtns is read from the current state, so this tap needs the difficulty buttons of
		// the page that nextBtn opened.
		tapButton(((Object[]) field(current(), "selectBtns"))[0]);
		assertTrue(waitState("GS_Peek", 5));
		waitFor(1);
		hangarToPlay();
		Object game = current();
		assertEquals(1, field(game, "stageMode"));
		assertTrue(playUntil(() -> state().equals("GS_Stage"), 180));
		assertEquals(1, UserData.bossModeClass[1]);
		assertEquals(1, UserData.gameSP.getInt("transLevel1", 0));
		assertNotNull(((Object[]) field(current(), "bossClassSprites"))[1]);
	}
}
