/*
 * Starts the local servers and the game, then polls the record server for the start report. The
 * first report carries first=1 and the game id, and a later reportRun call carries first=0.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertTrue;

import a5game.lib.userrecord.A5UserRecord;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;

public class StartReportTest extends GameHarness {
	private String records() throws Exception {
		try (InputStream in = new URL("http://127.0.0.1:18081/records").openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	@Test
	public void everyStartPostsARunRecordFirstOnlyOnce() throws Exception {
		startStubs();
		launch();
		for (int i = 0; i < 50 && !records().contains("type=1;first=1;"); i++) {
			waitFor(0.1f);
		}
		assertTrue(records().contains("gid=1;"));
		assertTrue(records().contains("type=1;first=1;"));
		// A second run report in the same process must no longer be marked first.
		A5UserRecord.reportRun();
		for (int i = 0; i < 50 && !records().contains("type=1;first=0;"); i++) {
			waitFor(0.1f);
		}
		assertTrue(records().contains("type=1;first=0;"));
	}
}
