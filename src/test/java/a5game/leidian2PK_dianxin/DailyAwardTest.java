/*
 * A first launch with no saved loginTime shows the login reward. Its OK button gives 500 crystals
 * and saves both loginIndex 1 and gameGold 500. A message follows; after one tap closes it,
 * GS_Cover reaches state 2, the home menu.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.GS_Cover;
import a5game.leidian2.gamestate.UserData;

import org.junit.Test;

public class DailyAwardTest extends GameHarness {
	@Test
	public void theFirstDayGivesCrystalsAndSavesThem() throws Exception {
		launch();
		waitState("GS_Cover", 10);
		waitFor(4);
		tap(240, 700);
		waitFor(2);
		tapButton(field(field(current(), "loginReward"), "okBtn"));
		waitFor(0.5f);
		assertEquals(500, UserData.gameGold);
		// Committing an empty edit returns true, so the check reads loginIndex from gameSP; -1
		// would mean the commit failed.
		assertEquals(1, saved().commit() ? UserData.gameSP.getInt("loginIndex", 0) : -1);
		assertEquals(500, UserData.gameSP.getInt("gameGold", 0));
		assertFalse(Utilities.isMessageClosed());
		tap(240, 400);
		waitFor(1);
		assertTrue(Utilities.isMessageClosed());
		assertEquals(2, field(GS_Cover.class, "state"));
	}
}
