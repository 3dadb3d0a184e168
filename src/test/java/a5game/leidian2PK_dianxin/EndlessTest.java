/*
 * Two checks. In the first, an activated player starts endless mode (stageMode 2) with two bombs,
 * loses every life and goes through the summary. There, an empty name is refused with a tip, "ace"
 * uploads and the ranking list opens. Back in the hangar, goListBtn with the proxy port pointing
 * at 9 must show the failure tip. In the second, getJsonFromHttp must return within three seconds
 * when every read throws.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import a5game.leidian2.gamestate.UserData;
import a5game.leidian2.rankinglist.HttpUtil;
import a5game.motion.XSprite;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import org.junit.Test;

public class EndlessTest extends GameHarness {
	@Test
	public void anEndlessRunEndsInTheSummaryAndUploadsToTheRanking() throws Exception {
		// bBuyMust true makes the player activated; without it the endless button would lead
		// elsewhere.
		saved().putBoolean("bBuyMust", true).commit();
		toHomeAfterFirstClear(0);
		tapButton("blue1Btnwujin");
		assertTrue(waitState("GS_Peek", 5));
		assertEquals(2, UserData.stageMode);
		waitFor(1);
		hangarToPlay();
		Object game = current();
		assertEquals(2, field(game, "bombNum"));
		killPlane(game);
		// After every life is lost the game enters state 4, whose returnBtn leads to
		// GS_EndlessCount.
		assertTrue(playUntil(() -> (Integer) field(game, "state") == 4, 5));
		tapButton(field(game, "returnBtn"));
		assertTrue(waitState("GS_EndlessCount", 10));
		waitFor(1);
		tapButton("uploadingScoreBtn");
		waitFor(0.3f);
		// Exactly one tip means the tap with no text was refused instead of sent.
		assertEquals("an empty name is refused", 1, ((Vector<?>) field(Utilities.class, "tips")).size());
		text("ace");
		tapButton("uploadingScoreBtn");
		assertTrue(waitState("GS_RankingList", 10));
		waitFor(1);
		tapButton("listBtn");
		waitFor(0.3f);
		assertEquals(1, field(current(), "touchBtnCount"));
		tapButton("backBtn");
		assertTrue(waitState("GS_Peek", 5));
		waitFor(1);
		// Port 9 on the loopback proxy gets no HTTP answer, so the upload fails. The old port is
		// put back afterwards, because startStubs set it for the ranking stub.
		String port = System.getProperty("http.proxyPort");
		System.setProperty("http.proxyPort", "9");
		tapButton("goListBtn");
		XSprite failTip = (XSprite) field(current(), "goListTishi");
		// Polls for up to 4 s in 0.1 s steps for the failure tip.
		for (int i = 0; i < 40 && !failTip.getVisible(); i++) {
			waitFor(0.1f);
		}
		System.setProperty("http.proxyPort", port);
		assertTrue("a later upload that can't reach the server shows the failure", failTip.getVisible());
	}

	@Test
	public void aReadThatFailsEndsTheDownload() throws Exception {
		// A stream whose every read throws, as a dropped connection does.
		InputStream dropped = new InputStream() {
			public int read() throws IOException {
				throw new IOException("connection reset");
			}
		};
		// endsWithin3s runs the call on a daemon thread, so a download that kept looping would not
		// hold up the test run.
		assertTrue(endsWithin3s(() -> HttpUtil.getJsonFromHttp(dropped)));
	}
}
