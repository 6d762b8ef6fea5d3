/*
 * Stand-in for the app's backend server, which cannot be had: a small working replacement, on the
 * JDK's HttpServer, for exactly the paths the built app calls. Every API reply uses the envelope
 * {"codeType":"0"|"1","errorMessage":...,"results":...} that util/ReadDataTask reads. Users, notes,
 * records, rankings and stats are stored (in memory) and computed from the requests; exam content
 * comes from the question bank in stubs/server/data; uploads are stored and served back; SMS and
 * e-mail go to an outbox (Store.outbox) that tests read. Memberships are unpaid unless a test's own
 * call (Store.markPaid) makes a user paid.
 *
 * Run:  java -cp <classes> backend.Backend [port [push port]]   (see README: default ports 8089 and
 *       1883, loopback only; the push port is GC's MQTT broker, GcPush)
 * URLs: /beikao/<api path>, /media/<theme>/<file>, /upload/<file>, /bin/<file>, /patch/<file>
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class Backend {
	/** The API prefix: the app's LANURL is http://127.0.0.1:PORT/beikao */
	public static final String API = "/beikao";

	public interface Api {
		Object handle(Request request) throws ApiException;
	}

	/** A result whose envelope also carries a message (errorMessage of a success). */
	public static class Reply {
		final String message;
		final Object results;

		public Reply(String message, Object results) {
			this.message = message;
			this.results = results;
		}
	}

	/** A web page to show in a browser instead of an envelope (the password reset link of a mail). */
	public static class Page {
		final String html;

		public Page(String html) {
			this.html = html;
		}
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().create();

	private final Map<String, Api> routes = new HashMap<String, Api>();
	private final CardApi cards;
	private final Store store;
	private final Bank bank;
	private final ActivityApi activity;
	private final FeedbackApi feedback;
	private final ExamApi exams;
	private final NoteApi notes;
	private final GbApi gb;
	private HttpServer server;

	public Backend(Path dataDir) throws IOException {
		this.store = new Store();
		this.bank = new Bank(dataDir);
		this.cards = new CardApi(this);
		SsoApi.register(this);
		ReportApi.register(this);
		CommonApi.register(this);
		this.activity = new ActivityApi(this, dataDir);
		this.feedback = new FeedbackApi(this);
		new ZxtgApi(this, dataDir);
		this.exams = new ExamApi(this);
		this.notes = new NoteApi(this);
		new RankingApi(this);
		this.gb = new GbApi(this);
		new GcApi(this, dataDir);
		new GbPracticeApi(this);
		new GcPayApi(this);
		new GcExamApi(this, dataDir);
	}

	public Store store() {
		return store;
	}

	public Bank bank() {
		return bank;
	}

	public CardApi cards() {
		return cards;
	}

	public ActivityApi activity() {
		return activity;
	}

	public FeedbackApi feedback() {
		return feedback;
	}

	public ExamApi exams() {
		return exams;
	}

	public NoteApi notes() {
		return notes;
	}

	public GbApi gb() {
		return gb;
	}

	void route(String path, Api api) {
		routes.put(path, api);
	}

	/** The handler of a path (null: none), for an area that serves more requests on it. */
	Api api(String path) {
		return routes.get(path);
	}

	/** Starts on 127.0.0.1:port (0 picks a free port); returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.start();
		return server.getAddress().getPort();
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith(API + "/")) {
				Api api = routes.get(path.substring(API.length()));
				if (api == null) {
					send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
					return;
				}
				JsonObject env = new JsonObject();
				try {
					Object results = api.handle(new Request(ex));
					if (results instanceof Page) {
						send(ex, 200, "text/html;charset=UTF-8", ((Page) results).html.getBytes(StandardCharsets.UTF_8));
						return;
					}
					String message = "";
					if (results instanceof Reply) {
						message = ((Reply) results).message;
						results = ((Reply) results).results;
					}
					env.addProperty("codeType", "0");
					env.addProperty("errorMessage", message);
					env.add("results", results instanceof JsonElement ? (JsonElement) results : GSON.toJsonTree(results));
				} catch (ApiException e) {
					env.addProperty("codeType", "1");
					env.addProperty("errorMessage", e.getMessage());
					env.add("results", null);
				}
				send(ex, 200, "application/json;charset=UTF-8", GSON.toJson(env).getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] file = store.file(path.substring(1));
				if (file == null) {
					file = bank.media(path.substring(1));
				}
				if (file == null) {
					send(ex, 404, "text/plain", ("no such file " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/octet-stream", file);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toByteArray();
	}

	/** The data folder: stubs/server/data, found from the working directory. */
	public static Path defaultDataDir() {
		Path p = Paths.get("stubs", "server", "data");
		return Files.isDirectory(p) ? p : Paths.get("data");
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		Backend backend = new Backend(defaultDataDir());
		backend.start(port);
		System.out.println("backend replacement listening on http://127.0.0.1:" + port + API);
		// GC's push server (bitou.properties: tcp://127.0.0.1:1883)
		int pushPort = args.length > 1 ? Integer.parseInt(args[1]) : 1883;
		new GcPush().start(pushPort);
		System.out.println("push server (MQTT) listening on tcp://127.0.0.1:" + pushPort);
	}
}
