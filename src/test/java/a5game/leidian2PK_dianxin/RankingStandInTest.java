/*
 * Uploads scores for two fresh users through the ranking client and reads the JSON reply. It
 * checks the second user's own entry, the entry just above it, and that a lower later score keeps
 * the best one.
 */
package a5game.leidian2PK_dianxin;

import static org.junit.Assert.assertEquals;

import a5game.leidian2.rankinglist.FastJSONX;
import a5game.leidian2.rankinglist.JsonAnalyticForList;
import a5game.leidian2.rankinglist.UserRankings;

import org.junit.Test;

public class RankingStandInTest extends GameHarness {
	/**
	 * Builds a type 2 ranking entry with the nickname passed through getUTF8String, sends it and
	 * returns the server's JSON reply.
	 */
	private String upload(String uid, String nick, int score) {
		UserRankings ur = new UserRankings();
		ur.setType(2);
		ur.setUid(uid);
		ur.setNick(JsonAnalyticForList.getUTF8String(nick));
		ur.setTopScore(score);
		return JsonAnalyticForList.getItScoreByid(ur);
	}

	@Test
	public void twoUploadsComeBackRanked() throws Exception {
		startStubs();
		// A nanoTime suffix gives each run new user ids, so scores from earlier runs do not share
		// them.
		String uid = "u" + System.nanoTime();
		upload(uid + "a", "甲", 500);
		String json = upload(uid + "b", "乙", 300);
		int mine = FastJSONX.putUserinfoRank(json);
		assertEquals("乙", FastJSONX.putUserinfoName(json));
		assertEquals(300, FastJSONX.putUserinfoScore(json));
		// With 500 above 300, the last up-nine entry is the first user, ranked one place higher
		// than mine.
		assertEquals(mine - 1, FastJSONX.putUpNineRank(json, FastJSONX.getUpNineSize(json) - 1));
		assertEquals("甲", FastJSONX.putUpNineName(json, FastJSONX.getUpNineSize(json) - 1));
		json = upload(uid + "b", "乙", 200);
		assertEquals("the best score is kept", 300, FastJSONX.putUserinfoScore(json));
		assertEquals(1, FastJSONX.putToptenRank(json, 0));
	}
}
