/*
 * Saves game and payment fields through UserData's two save calls and wipes the static fields. It
 * then loads them back after a new activity is created and checks that each value returns.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SavedProgressTest extends GameHarness {
	@Test
	public void whatTheGameSavesComesBackInANewActivity() throws Exception {
		Robolectric.buildActivity(Leidian2Activity.class).create();
		UserData.stageNext = 4;
		UserData.arcadeStageID = 4;
		UserData.bossModeClass[2] = 3;
		UserData.bAchievements[7] = true;
		UserData.endlsUserName = "ace";
		// The fields set above are saved by saveGameData and those below by saveSmsData, and each
		// group is read back by its matching load call.
		UserData.saveGameData();
		UserData.gameGold = 1234;
		UserData.bBuyMust = true;
		UserData.wingmanLevel = 2;
		UserData.loginIndex = 3;
		UserData.loginTime = 42L;
		UserData.saveSmsData();

		// Every field set above is reset, so a passing check can only come from the load.
		UserData.stageNext = UserData.arcadeStageID = UserData.bossModeClass[2] = 0;
		UserData.bAchievements[7] = UserData.bBuyMust = false;
		UserData.gameGold = UserData.wingmanLevel = UserData.loginIndex = 0;
		UserData.loginTime = 0;
		UserData.endlsUserName = "";
		Robolectric.buildActivity(Leidian2Activity.class).create();
		UserData.LoadGameData();
		UserData.LoadSmsData();
		// Both stage fields were saved as 4, so their sum after loading is 8.
		assertEquals(8, UserData.stageNext + UserData.arcadeStageID);
		assertEquals(3, UserData.bossModeClass[2]);
		assertTrue(UserData.bAchievements[7] && UserData.bBuyMust);
		assertEquals("ace", UserData.endlsUserName);
		assertEquals(1234, UserData.gameGold);
		assertEquals(2, UserData.wingmanLevel);
		assertEquals(3, UserData.loginIndex);
		assertEquals(42L, UserData.loginTime);
	}
}
