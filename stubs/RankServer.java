// Stand-in for the game's ranking server (the one the code names rank.example), for this machine
// only. It keeps the best score sent for each uid and answers every
// GET /rank.d?a=getScoreByUid&type=T&uid=U[&nick=N&topscore=S] with the JSON the game reads:
// {"topten":[{nick,rank,score}...], "upnine":[the nine ranked just above U], "userinfo":{U's row}},
// ranked from what it holds; rank and score are integer text.
// Start: java stubs/RankServer.java [port]   (default 18080; the game reaches it as an HTTP proxy)
import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class RankServer {
	static final Map<String, String> nicks = new HashMap<>();
	static final Map<String, Integer> scores = new HashMap<>();

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/rank.d", ex -> {
			Map<String, String> q = new HashMap<>();
			String query = ex.getRequestURI().getRawQuery();
			for (String kv : (query == null ? "" : query).split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0) {
					q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
			byte[] body = answer(q.get("uid"), q.get("nick"), q.get("topscore")).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		System.out.println("RankServer on 127.0.0.1:" + port);
	}

	static synchronized String answer(String uid, String nick, String topscore) {
		if (uid != null && topscore != null) {
			int score = Integer.parseInt(topscore.trim());
			if (nick != null) {
				nicks.put(uid, nick);
			}
			scores.merge(uid, score, Math::max);
		}
		List<String> ranked = new ArrayList<>(scores.keySet());
		ranked.sort((a, b) -> scores.get(b) - scores.get(a));
		int mine = ranked.indexOf(uid);
		StringBuilder json = new StringBuilder("{\"topten\":");
		rows(json, ranked, 0, Math.min(10, ranked.size()));
		json.append(",\"upnine\":");
		rows(json, ranked, Math.max(0, mine - 9), Math.max(0, mine));
		json.append(",\"userinfo\":");
		row(json, ranked, mine, uid);
		return json.append('}').toString();
	}

	static void rows(StringBuilder json, List<String> ranked, int from, int to) {
		json.append('[');
		for (int i = from; i < to; i++) {
			row(json, ranked, i, ranked.get(i));
			json.append(i + 1 < to ? "," : "");
		}
		json.append(']');
	}

	static void row(StringBuilder json, List<String> ranked, int index, String uid) {
		String nick = nicks.getOrDefault(uid, "").replace("\\", "\\\\").replace("\"", "\\\"");
		json.append("{\"nick\":\"").append(nick).append("\",\"rank\":\"").append(index + 1)
				.append("\",\"score\":\"").append(scores.getOrDefault(uid, 0)).append("\"}");
	}
}
