package a5game.leidian2.rankinglist;

/**
 * A score sent to the ranking server: type 2 is the endless mode.
 */
public class UserRankings {
	private int type;
	private String uid;
	private String nick;
	private int topScore;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getTopScore() {
		return topScore;
	}

	public void setTopScore(int topScore) {
		this.topScore = topScore;
	}
}
