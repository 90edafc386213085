/*
 * Stand-in for the CoinCode server, which is not to be had: a small HTTPS server (the JDK's
 * HttpsServer) that answers the calls of shared/API.md from its own data, loaded fresh from
 * stubs/seed.json at each start. Purchases and profile updates change that data while it runs.
 */
package coincodeserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoinCodeServer {
	private static final String BASE = "/user/api/index.cfm/";
	private static final char[] KEYSTORE_PASSWORD = "coincode".toCharArray();
	private final HttpsServer server;
	private final JSONObject user;
	private final JSONArray terminals;
	private final JSONArray log;
	private final Random random = new Random();

	private CoinCodeServer(int port) throws Exception {
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8));
		user = seed.getJSONObject("user");
		terminals = seed.getJSONArray("terminals");
		log = seed.getJSONArray("log");

		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream("stubs/server.p12")) {
			keyStore.load(in, KEYSTORE_PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, KEYSTORE_PASSWORD);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress("localhost", port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts a server on localhost:port with fresh seed data. */
	public static CoinCodeServer start(int port) throws Exception {
		return new CoinCodeServer(port);
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		if (exchange.getRequestMethod().equals("PUT"))
			params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = exchange.getRequestURI().getPath();
		JSONObject reply;
		try {
			reply = path.startsWith(BASE) ? answer(exchange.getRequestMethod(), path.substring(BASE.length()).split("/"), params) : null;
		} catch (JSONException | NumberFormatException e) {
			reply = null;
		}
		// A path it doesn't know or can't read gets plain text, as a web server answers.
		byte[] body = (reply == null ? "404 Not Found: " + path : reply.toString()).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json");
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject answer(String method, String[] p, Map<String, String> params) throws JSONException {
		if (!user.getString("email").equals(params.get("login")) || !user.getString("password").equals(params.get("pass")))
			return error("Login failed", "Wrong login or password");
		String call = method + " " + p[0] + "/" + (p.length > 1 ? p[1] : "");
		if (call.equals("GET user/info") && p.length == 2)
			return userReply("EMAIL");
		if (call.equals("PUT user/info") && p.length == 2)
			return updateUser(params);
		if (call.equals("GET user/log") && p.length == 2)
			return new JSONObject().put("log", log);
		if (call.equals("GET terminal/info") && p.length == 3) {
			JSONObject terminal = terminal("id", p[2]);
			return terminal == null ? error("Unknown terminal", "No terminal " + p[2]) : terminal.getJSONObject("info");
		}
		if (call.equals("GET terminal/code") && p.length == 5 && p[2].equals("pricelist"))
			return buy(p[3], null, p[4]);
		if (call.equals("GET terminal/code") && (p.length == 3 || p.length == 4))
			return buy(p[2], p.length == 4 ? Integer.valueOf(p[3]) : null, null);
		return null;
	}

	private JSONObject userReply(String emailKey) throws JSONException {
		return new JSONObject().put("firstName", user.getString("firstName")).put("lastName", user.getString("lastName"))
				.put("cardNumber", user.getString("cardNumber")).put(emailKey, user.getString("email"))
				.put("balance", user.getLong("balance")).put("CURRENCY", user.getString("CURRENCY"));
	}

	private JSONObject updateUser(Map<String, String> params) throws JSONException {
		String email = params.get("email"), password = params.get("password");
		if (email == null || email.isEmpty() || password == null || password.isEmpty())
			return error("Update refused", "Email and password must not be empty");
		user.put("email", email).put("password", password);
		user.put("firstName", params.getOrDefault("firstName", "")).put("lastName", params.getOrDefault("lastName", ""));
		return userReply("email");
	}

	/** Charges a terminal's price: fixed, per unit (units given) or a price-list entry (priceCode given). */
	private JSONObject buy(String serial, Integer units, String priceCode) throws JSONException {
		JSONObject terminal = terminal("serial", serial);
		if (terminal == null)
			return error("Unknown terminal", "No terminal " + serial);
		JSONObject info = terminal.getJSONObject("info");
		long price = info.getLong("amount");
		if (units != null) {
			if (units <= 0)
				return refused("No units chosen");
			price *= units;
		}
		if (priceCode != null) {
			JSONObject entry = null;
			JSONArray list = info.getJSONArray("priceList");
			for (int i = 0; i < list.length(); i++)
				if (list.getJSONObject(i).getString("code").equals(priceCode))
					entry = list.getJSONObject(i);
			if (entry == null)
				return refused("Unknown price code " + priceCode);
			price = entry.getLong("price");
		}
		if (price > user.getLong("balance"))
			return refused("Your balance is too low");
		user.put("balance", user.getLong("balance") - price);
		String code = String.format("%04d", random.nextInt(10000));
		int logId = log.length() + 1;
		log.put(new JSONObject().put("log_id", logId).put("amount", price).put("currency", info.getString("CURRENCY"))
				.put("timestamp", Instant.now().toString()).put("operation", 1)
				.put("order_id", "ORD-" + logId).put("transaction_id", "TRX-" + logId)
				.put("terminal_id", info.getString("id")).put("terminal_name", info.getString("description"))
				.put("terminal_owner", terminal.getString("owner")).put("code", code));
		return new JSONObject().put("code", code).put("type", terminal.getString("codeType"));
	}

	private JSONObject terminal(String key, String value) throws JSONException {
		for (int i = 0; i < terminals.length(); i++)
			if (terminals.getJSONObject(i).getJSONObject("info").getString(key).equals(value))
				return terminals.getJSONObject(i);
		return null;
	}

	/** A refused call: ERROR, DETAIL and TAGCONTEXT. */
	private static JSONObject error(String message, String detail) throws JSONException {
		return new JSONObject().put("ERROR", message).put("DETAIL", detail).put("TAGCONTEXT", "CoinCode server");
	}

	/** A refused purchase: error and detail. */
	private static JSONObject refused(String detail) throws JSONException {
		return new JSONObject().put("error", "Purchase refused").put("detail", detail);
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> map = new HashMap<>();
		if (encoded != null && !encoded.isEmpty())
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}
}
