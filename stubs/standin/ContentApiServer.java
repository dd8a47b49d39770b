// Stand-in for the content/account API server that com.bellebex.core calls: data from content.json, accounts in memory.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ContentApiServer {
	private static final String SIGN_KEY = "self-service-sign-key";
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final HttpServer server;
	private final JsonObject data;
	private final Map<String, String> codes = new HashMap<>();         // phone -> last verify code
	private final Map<String, String> passwords = new HashMap<>();     // phone -> password
	private final Map<String, JsonObject> accounts = new HashMap<>();  // phone or provider:uid -> account
	private final Map<String, JsonObject> sessions = new HashMap<>();  // client token -> account
	private final Map<String, Set<String>> readIds = new HashMap<>();  // account id -> read message ids
	private final Random random = new Random();

	private static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private ContentApiServer() throws IOException {
		// The server binds to a free loopback port chosen at creation, so url() differs on each
		// run and only this host can reach it.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		try (InputStream in = ContentApiServer.class.getResourceAsStream("/standin/content.json")) {
			// Every {server} in content.json is replaced with this server's url(), so article,
			// image and package links point back here.
			data = JsonParser.parseString(new String(in.readAllBytes(), UTF_8).replace("{server}", url())).getAsJsonObject();
		}
		server.createContext("/", this::handle);
	}

	public static ContentApiServer start() throws IOException {
		ContentApiServer s = new ContentApiServer();
		s.server.start();
		return s;
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The verify code last issued for that phone number. */
	public synchronized String verifyCode(String phoneNum) {
		return codes.get(phoneNum);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String type = "application/json; charset=utf-8";
		int status = 200;
		byte[] body;
		if (path.startsWith("/img/")) {
			type = "image/png";
			// Each image is a solid 96x72 PNG whose color comes from the path's hash with 0x404040
			// ORed in; no real picture is served.
			BufferedImage img = new BufferedImage(96, 72, BufferedImage.TYPE_INT_RGB);
			int[] pixels = new int[96 * 72];
			Arrays.fill(pixels, path.hashCode() | 0x404040);
			img.setRGB(0, 0, 96, 72, pixels, 0, 96);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			body = out.toByteArray();
		} else if (path.matches("/apk/(app/)?[^/]+\\.apk")) {
			type = "application/vnd.android.package-archive";
			// The package body is 4096 zero bytes, not a valid APK archive, so installing it
			// fails.
			body = new byte[4096];
		} else if (path.startsWith("/article/")) {
			type = "text/html; charset=utf-8";
			List<JsonObject> found = list("articles", a -> a.get("url").getAsString().equals(url() + path));
			status = found.isEmpty() ? 404 : 200;
			body = (found.isEmpty() ? "<html><body>not found</body></html>" : "<html><head><meta charset=\"utf-8\"></head><body><h3>"
					+ text(found.get(0), "title") + "</h3><p>" + text(found.get(0), "descr") + "</p></body></html>").getBytes(UTF_8);
		} else {
			JsonObject out = new JsonObject();
			try {
				JsonElement result = api(path, params(ex));
				out.addProperty("code", 0);
				out.add("data", result);
			} catch (Fail e) {
				status = e.code == 404 ? 404 : 200;
				out.addProperty("code", e.code);
				out.addProperty("message", e.getMessage());
			} catch (RuntimeException e) {
				out.addProperty("code", 11);
				out.addProperty("message", "bad parameter: " + e);
			}
			body = out.toString().getBytes(UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private JsonElement api(String path, Map<String, String> p) throws IOException {
		String sign = p.remove("sign");
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : p.entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
		}
		if (!md5(sb.append(SIGN_KEY).toString()).equals(sign)) {
			throw new Fail(10, "bad sign");
		}
		String token = need(p, "token"), phone = p.get("phoneNum");
		switch (path) {
		case "/guide/column_list":
			need(p, "appId");
			return data.get("columns");
		case "/game/game_guide":
			need(p, "appId");
			return data.get("game");
		case "/guide/guide_list":
			need(p, "appId");
			return page(list("articles", a -> !p.containsKey("columnId") || text(a, "columnId").equals(p.get("columnId"))), p);
		case "/guide/video_list":
			need(p, "appId");
			return page(list("videos", v -> true), p);
		case "/search/article_list":
			need(p, "appId");
			String keyword = need(p, "keyword");
			return page(list("articles", a -> text(a, "title").contains(keyword) || text(a, "descr").contains(keyword)), p);
		case "/account/verify_code":
			// The code is only stored here, never sent anywhere; it can be read back through
			// verifyCode().
			codes.put(need(p, "phoneNum"), String.format("%06d", random.nextInt(1000000)));
			return new JsonPrimitive(true);
		case "/account/phone_register":
			if (!need(p, "verifyCode").equals(codes.get(phone))) {
				throw new Fail(13, "wrong verify code");
			}
			if (passwords.containsKey(phone)) {
				throw new Fail(15, "phone number already registered");
			}
			codes.remove(phone);
			passwords.put(phone, need(p, "password"));
			JsonObject created = new JsonObject();
			created.addProperty("accountId", "a" + (accounts.size() + 1));
			created.addProperty("phoneNum", phone);
			created.addProperty("serviceProvider", 1);
			accounts.put(phone, created);
			return login(token, created);
		case "/account/phone_login":
			if (!need(p, "password").equals(passwords.get(phone))) {
				throw new Fail(14, "wrong phone number or password");
			}
			return login(token, accounts.get(phone));
		case "/account/login_info":
			JsonObject account = JsonParser.parseString(need(p, "account")).getAsJsonObject();
			JsonObject stored = accounts.computeIfAbsent(text(account, "serviceProvider") + ":" + text(account, "uid"), k -> {
				account.addProperty("accountId", "a" + (accounts.size() + 1));
				return account;
			});
			stored.add("user", JsonParser.parseString(need(p, "user")));
			return login(token, stored);
		case "/account/account_info":
			return session(token);
		case "/account/message_list":
			Set<String> read = readIds(session(token));
			List<JsonObject> messages = list("messages", m -> true);
			messages.replaceAll(m -> marked(m, read));
			return page(messages, p);
		case "/account/message_unread_count":
			Set<String> seen = readIds(session(token));
			long since = Long.parseLong(need(p, "last_read_time"));
			JsonObject count = new JsonObject();
			count.addProperty("messageCount", list("messages", m -> time(m) > since && !seen.contains(text(m, "messageId"))).size());
			count.addProperty("giftCount", list("giftCodes", g -> time(g) > since).size());
			return count;
		case "/account/message_set_read":
			Set<String> readSet = readIds(session(token));
			String id = need(p, "messageId");
			List<JsonObject> hit = list("messages", m -> text(m, "messageId").equals(id));
			if (hit.isEmpty()) {
				throw new Fail(16, "no such message");
			}
			readSet.add(id);
			return marked(hit.get(0), readSet);
		case "/account/gift_list":
			session(token);
			return page(list("giftCodes", g -> true), p);
		default:
			throw new Fail(404, "no such path");
		}
	}

	private JsonObject login(String token, JsonObject account) {
		sessions.put(token, account);
		return account;
	}

	private JsonObject session(String token) {
		JsonObject account = sessions.get(token);
		if (account == null) {
			throw new Fail(12, "not logged in");
		}
		return account;
	}

	private Set<String> readIds(JsonObject account) {
		return readIds.computeIfAbsent(text(account, "accountId"), k -> new HashSet<>());
	}

	private static JsonObject marked(JsonObject message, Set<String> read) {
		JsonObject copy = message.deepCopy();
		copy.addProperty("readed", read.contains(text(message, "messageId")));
		return copy;
	}

	/** pageIndex from 1; pageSize -1 is all on page 1. */
	private static JsonElement page(List<JsonObject> items, Map<String, String> p) {
		int index = Integer.parseInt(need(p, "pageIndex")), size = Integer.parseInt(need(p, "pageSize"));
		if (index < 1 || size == 0 || size < -1) {
			throw new Fail(11, "bad paging");
		}
		size = size == -1 ? items.size() : size;
		JsonArray out = new JsonArray();
		items.subList(Math.min(items.size(), (index - 1) * size), Math.min(items.size(), index * size)).forEach(out::add);
		return out;
	}

	private List<JsonObject> list(String name, Predicate<JsonObject> filter) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			if (filter.test(e.getAsJsonObject())) {
				out.add(e.getAsJsonObject());
			}
		}
		return out;
	}

	private long time(JsonObject item) {
		try {
			return dateFormat.parse(text(item, "createdAt")).getTime();
		} catch (java.text.ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String text(JsonObject item, String name) {
		return item.get(name).getAsString();
	}

	private static String need(Map<String, String> p, String name) {
		String value = p.get(name);
		if (value == null || value.isEmpty()) {
			throw new Fail(11, "missing " + name);
		}
		return value;
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getRawQuery();
		Map<String, String> p = new TreeMap<>();
		for (String pair : ((query == null ? "" : query) + "&" + new String(ex.getRequestBody().readAllBytes(), UTF_8)).split("&")) {
			if (!pair.isEmpty()) {
				String[] kv = pair.split("=", 2);
				p.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
			}
		}
		return p;
	}

	private static String md5(String text) throws IOException {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8))));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
