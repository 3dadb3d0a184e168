// Stand-in for the game's usage and payment report server, for this machine only (the manifest's
// a5_report_url points here). It accepts each POST of the form field "data" (A5UserRecord's
// records), prints the record and keeps it; GET /records lists those kept, one a line.
// Start: java stubs/ReportServer.java [port]   (default 18081)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class ReportServer {
	static final List<String> records = Collections.synchronizedList(new ArrayList<>());

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/report", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String kv : body.split("&")) {
				if (kv.startsWith("data=")) {
					String record = URLDecoder.decode(kv.substring(5), StandardCharsets.UTF_8);
					records.add(record);
					System.out.println("report: " + record);
				}
			}
			reply(ex, "ok");
		});
		server.createContext("/records", ex -> reply(ex, String.join("\n", records)));
		server.start();
		System.out.println("ReportServer on 127.0.0.1:" + port);
	}

	static void reply(HttpExchange ex, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
