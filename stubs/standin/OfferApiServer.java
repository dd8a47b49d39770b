// Stands in for the offer-wall ad API server that com.privonor.appoffer.YoucAppService posts to.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class OfferApiServer {
	static final String APP_KEY = "behill";
	/** Answered to a spend beyond the balance; the tasks show it as "异常错误，请联系管理员". */
	static final int REFUSED = 777;

	private final HttpServer server;
	/**
	 * Balances live only in memory and are lost when the server stops.
	 */
	private final Map<String, Long> balances = new HashMap<>();
	private final Map<String, Integer> activationPoints = new HashMap<>();
	private final Set<String> activated = new HashSet<>();

	private OfferApiServer() throws IOException {
		// The server binds to a free loopback port, so only this host can reach it.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/ad/", this::handle);
		server.start();
	}

	public static OfferApiServer start() throws IOException {
		return new OfferApiServer();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized void credit(String deviceId, long points) {
		balances.merge(deviceId, points, Long::sum);
	}

	public synchronized void setActivationPoints(String appId, int points) {
		activationPoints.put(appId, points);
	}

	public synchronized long balance(String deviceId) {
		return balances.getOrDefault(deviceId, 0L);
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String signed = "", sign = null;
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int i = pair.indexOf('=');
			String k = decode(i < 0 ? pair : pair.substring(0, i)), v = i < 0 ? "" : decode(pair.substring(i + 1));
			if (k.equals("sign")) {
				sign = v;
			} else if (!k.isEmpty()) {
				signed += (signed.isEmpty() ? "" : "&") + k + "=" + v;
				p.put(k, v);
			}
		}
		String json = md5(md5(signed) + APP_KEY).equals(sign) ? answer(ex.getRequestURI().getPath(), p) : error(888);
		byte[] out = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private synchronized String answer(String path, Map<String, String> p) {
		String deviceId = p.get("deviceId");
		switch (path) {
		case "/ad/show":
			// Showing an ad always answers success with empty data; no ads are served.
			return "{\"resultCode\":\"1\",\"data\":\"\"}";
		case "/ad/total_points":
			return points(balance(deviceId));
		case "/ad/spend_points":
			long spend = Long.parseLong(p.get("spendPoints"));
			if (spend > balance(deviceId)) {
				return error(REFUSED);
			}
			credit(deviceId, -spend);
			return points(balance(deviceId));
		case "/ad/activate":
			Integer points = activationPoints.get(p.get("appId"));
			if (points == null) {
				return error(2);
			}
			if (!activated.add(deviceId + "/" + p.get("appId"))) {
				return error(3);
			}
			credit(deviceId, points);
			return points(points);
		default:
			return error(404);
		}
	}

	private static String points(long points) {
		return "{\"resultCode\":\"1\",\"data\":{\"points\":" + points + "}}";
	}

	private static String error(int code) {
		return "{\"resultCode\":\"" + code + "\",\"data\":\"\"}";
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
