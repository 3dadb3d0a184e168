/*
 * Launches the game and checks that the logo screen comes first and the title follows. By then the
 * message images, item table, stage table and achievement table must all be loaded.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import a5game.common.MessageBox;

import org.junit.Test;

public class StartTest extends GameHarness {
	@Test
	public void splashLoadsTheTablesAndOpensTheTitle() throws Exception {
		launch();
		assertTrue(waitState("GS_Logo", 1));
		assertTrue(waitState("GS_Cover", 10));
		assertNotNull(MessageBox.messageSkipImg);
		assertNotNull(ItemDataSet.itemDatas[1][0]);
		assertNotNull(Leidian2Data.stageInfoDatas);
		assertNotNull(Leidian2Data.achievementDatas[29]);
	}
}
