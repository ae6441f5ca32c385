package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the publisher's story API and the mailing-list API, which can't be had here. It
 * listens on 127.0.0.1 only and serves the stories of a JSON data file, read again on every
 * request:
 * GET .../api_v1/latest answers {"articles":[...]}, every story without its body;
 * GET .../api_v1/ENTRY_ID answers a one-element array with that story in full, or 404;
 * POST of a mailing-list subscribe body records its e-mail for its list id and answers with both,
 * or 400 when the body names no e-mail.
 * Run: java standin.PublisherApiServer [port] [data file]
 */
public final class PublisherApiServer {

	private final HttpServer mServer;
	private final Path mDataFile;
	private final Map<String, Set<String>> mSubscribers = new ConcurrentHashMap<>();

	public PublisherApiServer(int port, Path dataFile) throws IOException {
		mDataFile = dataFile;
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this::handle);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/stories.json");
		PublisherApiServer server = new PublisherApiServer(port, data);
		server.start();
		System.out.println("Stand-in API at http://127.0.0.1:" + server.port() + "/api_v1/");
	}

	public void start() {
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	/** The addresses subscribed to one list, in no order. */
	public Set<String> subscribers(String listId) {
		return mSubscribers.getOrDefault(listId, Set.of());
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			if ("POST".equals(exchange.getRequestMethod())) {
				subscribe(exchange);
				return;
			}
			String[] path = exchange.getRequestURI().getPath().split("/");
			String last = path.length > 0 ? path[path.length - 1] : "";
			JsonArray stories = JsonParser.parseString(
					new String(Files.readAllBytes(mDataFile), StandardCharsets.UTF_8)).getAsJsonArray();
			if (last.equals("latest")) {
				JsonArray articles = new JsonArray();
				for (JsonElement story : stories) {
					JsonObject listed = story.getAsJsonObject().deepCopy();
					listed.remove("body");
					articles.add(listed);
				}
				JsonObject answer = new JsonObject();
				answer.add("articles", articles);
				send(exchange, 200, answer);
				return;
			}
			for (JsonElement story : stories) {
				if (story.getAsJsonObject().get("entry_id").getAsString().equals(last)) {
					JsonArray answer = new JsonArray();
					answer.add(story);
					send(exchange, 200, answer);
					return;
				}
			}
			send(exchange, 404, error("no story " + last));
		} catch (RuntimeException e) {
			send(exchange, 500, error(e.toString()));
		}
	}

	private void subscribe(HttpExchange exchange) throws IOException {
		JsonObject body = JsonParser.parseReader(
				new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonElement email = body.has("email") && body.get("email").isJsonObject()
				? body.getAsJsonObject("email").get("email") : null;
		if (email == null || email.getAsString().isEmpty()) {
			send(exchange, 400, error("no e-mail given"));
			return;
		}
		String listId = body.has("id") ? body.get("id").getAsString() : "";
		mSubscribers.computeIfAbsent(listId, id -> ConcurrentHashMap.newKeySet()).add(email.getAsString());
		JsonObject answer = new JsonObject();
		answer.addProperty("email", email.getAsString());
		answer.addProperty("list_id", listId);
		send(exchange, 200, answer);
	}

	private static JsonObject error(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("error", message);
		return answer;
	}

	private static void send(HttpExchange exchange, int status, JsonElement answer) throws IOException {
		byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
