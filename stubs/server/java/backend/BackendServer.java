/*
 * Stand-in for the app's backend server, POST https://api.service.example/phone/terminal, which
 * can't be had. A small working replacement on the JDK's com.sun.net.httpserver, listening on
 * 127.0.0.1:443 with the certificate in stubs/server/backend.p12, which the test JVM trusts
 * (-Djavax.net.ssl.trustStore); stubs/hosts (-Djdk.net.hosts.file) points the host name at this machine. The
 * app's runs and tests start it in-process with BackendServer.start() and clear it with reset().
 *
 * It keeps the run's state (bank votes, bank and outlet comments, replies, outlet ratings),
 * answers totals, rankings and pages from that state, serves its content from the JSON files in
 * stubs/server/data, and records every request, so that received(key) shows what was sent.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class BackendServer {

	private static final String[] POI_RATES = { "poi_rate_service", "poi_rate_waittime",
			"poi_rate_security", "poi_rate_personflow" };

	private static HttpServer server;
	/** request_key -> each request's JSON text, in order */
	private static final Map<String, List<String>> received = new HashMap<String, List<String>>();
	/** bank_code -> rater -> "1" (升) or "0" (降); a rater's new vote replaces the old */
	private static final Map<String, Map<String, String>> bankVotes = new HashMap<String, Map<String, String>>();
	/** poi_id -> rater -> {poi_rate_service, …} each "1".."3" or "" */
	private static final Map<String, Map<String, JSONObject>> poiRates = new HashMap<String, Map<String, JSONObject>>();
	/** "bank:" + bank_code or "poi:" + poi_id -> comments, newest first */
	private static final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	/** record_id -> its replies, newest first */
	private static final Map<String, List<JSONObject>> replies = new HashMap<String, List<JSONObject>>();
	private static int lastId;

	private BackendServer() {
	}

	/** Starts the server once per JVM; a port held by someone else is logged and left alone. */
	public static synchronized void start() {
		home("startHere", null);
	}

	/** Forgets every vote, rating, comment, reply and recorded request of the run. */
	public static synchronized void reset() {
		start();
		home("resetHere", null);
	}

	/** The full request JSON of each request sent with this request_key, oldest first. */
	public static List<JSONObject> received(String requestKey) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			JSONArray texts = new JSONArray((String) home("receivedHere", requestKey));
			for (int i = 0; i < texts.length(); i++) {
				list.add(new JSONObject(texts.getString(i)));
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		return list;
	}

	/**
	 * Robolectric loads this class again in each of its sandboxes. The server and its state live
	 * in the system class loader's copy, so that every copy sees the same run.
	 */
	private static Object home(String method, String arg) {
		Class<?> home;
		try {
			home = Class.forName(BackendServer.class.getName(), true, ClassLoader.getSystemClassLoader());
		} catch (ClassNotFoundException e) {
			home = BackendServer.class;
		}
		try {
			Method m = home.getDeclaredMethod(method, String.class);
			m.setAccessible(true);
			return m.invoke(null, arg);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized Object startHere(String unused) throws IOException, GeneralSecurityException {
		if (server == null) {
			HttpsServer https;
			try {
				https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
			} catch (BindException e) {
				System.err.println("BackendServer: 127.0.0.1:443 is already taken, using the server there");
				return null;
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (FileInputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "stubs/server/backend.p12"))) {
				keys.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, "changeit".toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			https.setHttpsConfigurator(new HttpsConfigurator(tls));
			server = https;
			server.createContext("/phone/terminal", BackendServer::handle);
			server.start();
		}
		return null;
	}

	private static synchronized Object resetHere(String unused) {
		received.clear();
		bankVotes.clear();
		poiRates.clear();
		comments.clear();
		replies.clear();
		lastId = 0;
		return null;
	}

	private static synchronized Object receivedHere(String requestKey) {
		List<String> list = received.get(requestKey);
		return new JSONArray(list == null ? new ArrayList<String>() : list).toString();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String reply;
		synchronized (BackendServer.class) {
			reply = answer(text).toString();
		}
		byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	/**
	 * HttpRequest posts "jsonparam=" + the JSON as it is; loopj posts the URL-encoded form field
	 * jsonparam. The raw text is tried first, since feedback text may hold '&', '+' or '%'.
	 */
	private static JSONObject parse(String text) {
		String raw = text.trim();
		if (raw.startsWith("jsonparam=")) {
			try {
				return new JSONObject(raw.substring("jsonparam=".length()));
			} catch (JSONException e) {
				// URL-encoded, read below
			}
		}
		for (String field : raw.split("&")) {
			if (field.startsWith("jsonparam=")) {
				try {
					return new JSONObject(URLDecoder.decode(field.substring("jsonparam=".length()), "UTF-8"));
				} catch (Exception e) {
					return null;
				}
			}
		}
		return null;
	}

	private static JSONObject answer(String text) {
		JSONObject request = parse(text);
		if (request == null) {
			return fail("请求格式错误");
		}
		String key = request.optString("request_key");
		if (key.length() == 0) {
			return fail("请求格式错误");
		}
		if (!received.containsKey(key)) {
			received.put(key, new ArrayList<String>());
		}
		received.get(key).add(request.toString());
		JSONObject body = request.optJSONObject(key);
		if (body == null) {
			body = new JSONObject();
		}
		try {
			return dispatch(key, body, request.optString("device_identifier"));
		} catch (IllegalArgumentException e) {
			return fail(e.getMessage());
		} catch (JSONException | IOException e) {
			return fail("服务器出错：" + e.getMessage());
		}
	}

	private static JSONObject dispatch(String key, JSONObject body, String device)
			throws JSONException, IOException {
		switch (key) {
		// content from the data files
		case "BANK_query_notice_info":
			return ok(data("notices.json"));
		case "query_apps_info":
		case "query_customer_apps_info":
			return ok(((JSONObject) data("apps.json")).getJSONArray(key));
		case "BANK_query_url_info":
			return ok(data("share_urls.json"));
		case "BANK_query_feedback_info": // the questionnaire stands at the top level
			return ((JSONObject) data("feedback.json")).put("common_return", "true");
		case "query_news_list_info":
			return ok(news(body));

		// only recorded
		case "submit_user_info":
		case "event_report_info":
		case "BANK_user_feedback_info":
		case "BANK_report_unknow_brand_info":
			return ok(null);

		// bank votes
		case "BANK_rate_info": {
			String vote = body.optString("brand_rate_all");
			if (!vote.equals("0") && !vote.equals("1")) {
				throw new IllegalArgumentException("brand_rate_all 须为 0 或 1");
			}
			votesOf(bankVotes, need(body, "bank_code")).put(who(body, "rater_id", device), vote);
			return ok(new JSONObject());
		}
		case "BANK_query_my_rate_info": {
			String vote = votesOf(bankVotes, need(body, "bank_code")).get(who(body, "my_id", device));
			return ok(new JSONObject().put("bank_rate_all", vote == null ? "" : vote));
		}
		case "BANK_query_rate_info":
			return ok(bankRates(body));

		// outlet (POI) ratings
		case "BANK_poi_rate_info": {
			JSONObject rate = new JSONObject();
			for (String name : POI_RATES) {
				String option = body.optString(name);
				rate.put(name, option.matches("[123]") ? option : "");
			}
			votesOf(poiRates, need(body, "poi_id")).put(who(body, "rater_id", device), rate);
			return ok(new JSONObject());
		}
		case "BANK_query_my_poi_rate_info": {
			JSONObject rate = votesOf(poiRates, need(body, "poi_id")).get(who(body, "my_id", device));
			if (rate == null) {
				rate = new JSONObject();
				for (String name : POI_RATES) {
					rate.put(name, "");
				}
			}
			return ok(rate);
		}
		case "BANK_query_poi_rate_info":
			return ok(poiRateCounts(body));

		// comments and replies
		case "BANK_comment_submit_info":
			return ok(post(comments, "bank:" + need(body, "bank_code"), "c", body.optString("comment_content"),
					who(body, "commenter_id", device), body.optString("commenter_phone_type"), body));
		case "BANK_poi_comment_submit_info":
			return ok(post(comments, "poi:" + need(body, "poi_id"), "p", body.optString("comment_content"),
					who(body, "commenter_id", device), body.optString("commenter_phone_type"), body));
		case "BANK_reply_comment_info":
		case "BANK_poi_reply_comment_info":
			return ok(post(replies, need(body, "record_id"), "r", body.optString("reply_content"),
					who(body, "replyer_id", device), body.optString("replyer_phone_type"), body));
		case "BANK_query_comment_info":
			return ok(page(comments.get("bank:" + need(body, "bank_code")), body));
		case "BANK_query_poi_comment_info":
			return ok(page(comments.get("poi:" + need(body, "poi_id")), body));
		case "BANK_query_comment_replys_info":
		case "BANK_poi_query_comment_replys_info":
			return ok(page(replies.get(need(body, "record_id")), body));
		default:
			return fail("未知的请求：" + key);
		}
	}

	/** One element per code asked for, zero where none voted; the comment count on request. */
	private static JSONArray bankRates(JSONObject body) throws JSONException {
		boolean withCount = "1".equals(body.optString("is_need_comment_count"));
		JSONArray list = new JSONArray();
		for (String code : ids(body.optString("bank_code"))) {
			int up = 0, down = 0;
			for (String vote : votesOf(bankVotes, code).values()) {
				if (vote.equals("1")) {
					up++;
				} else {
					down++;
				}
			}
			JSONObject rate = new JSONObject().put("bank_code", code).put("bank_rate_all_1", up)
					.put("bank_rate_all_0", down);
			if (withCount) {
				List<JSONObject> own = comments.get("bank:" + code);
				rate.put("bank_comment_count", own == null ? 0 : own.size());
			}
			list.put(rate);
		}
		return list;
	}

	/** For each rated outlet asked for: per dimension, the raters who chose option 1, 2 or 3. */
	private static JSONArray poiRateCounts(JSONObject body) throws JSONException {
		JSONArray list = new JSONArray();
		for (String id : ids(body.optString("poi_id"))) {
			Map<String, JSONObject> rates = poiRates.get(id);
			if (rates == null || rates.isEmpty()) {
				continue; // an outlet nobody rated shows "--"
			}
			JSONObject counts = new JSONObject().put("poi_id", id);
			for (String name : POI_RATES) {
				for (int option = 1; option <= 3; option++) {
					int n = 0;
					for (JSONObject rate : rates.values()) {
						if (rate.optString(name).equals(String.valueOf(option))) {
							n++;
						}
					}
					counts.put(name + "_" + option, n);
				}
			}
			list.put(counts);
		}
		return list;
	}

	/** Stores a comment or reply at the head of its list and answers its new id. */
	private static JSONObject post(Map<String, List<JSONObject>> store, String target, String prefix,
			String content, String user, String phoneType, JSONObject body) throws JSONException {
		if (content.trim().length() == 0) {
			throw new IllegalArgumentException("内容不能为空");
		}
		String id = prefix + (++lastId);
		JSONObject record = new JSONObject().put("record_id", id).put("record_content", content)
				.put("record_date", System.currentTimeMillis()).put("user_id", user).put("user_name", "")
				.put("user_image", "").put("user_phone_type", phoneType)
				.put("province_name", body.optString("province_name"))
				.put("city_name", body.optString("city_name"));
		if (!store.containsKey(target)) {
			store.put(target, new ArrayList<JSONObject>());
		}
		store.get(target).add(0, record);
		return new JSONObject().put("comment_id", id);
	}

	/** One page of records (page_index from 1, page_num per page), each with its reply count. */
	private static JSONObject page(List<JSONObject> all, JSONObject body) throws JSONException {
		if (all == null) {
			all = new ArrayList<JSONObject>();
		}
		int num = Math.max(1, body.optInt("page_num", 30));
		JSONArray items = new JSONArray();
		for (JSONObject record : slice(all, body, num)) {
			List<JSONObject> own = replies.get(record.getString("record_id"));
			items.put(new JSONObject(record.toString()).put("record_reply_count", own == null ? 0 : own.size()));
		}
		return new JSONObject().put("total_page", (all.size() + num - 1) / num).put("replys", items);
	}

	/** One page of a news category, newest first as the file lists them. */
	private static JSONArray news(JSONObject body) throws JSONException, IOException {
		String cat = body.optString("news_cat");
		JSONArray all = ((JSONObject) data("news.json")).optJSONArray(cat);
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (int i = 0; all != null && i < all.length(); i++) {
			items.add(all.getJSONObject(i).put("news_cat", cat));
		}
		JSONArray page = new JSONArray();
		for (JSONObject item : slice(items, body, Math.max(1, body.optInt("page_num", 10)))) {
			page.put(item);
		}
		return page;
	}

	private static List<JSONObject> slice(List<JSONObject> all, JSONObject body, int num) {
		int from = (Math.max(1, body.optInt("page_index", 1)) - 1) * num;
		return from >= all.size() ? new ArrayList<JSONObject>()
				: all.subList(from, Math.min(all.size(), from + num));
	}

	/** A comma list of codes or ids, empty pieces and repeats dropped. */
	private static Set<String> ids(String list) {
		Set<String> ids = new LinkedHashSet<String>();
		for (String id : list.split(",")) {
			if (id.trim().length() > 0) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	private static <V> Map<String, V> votesOf(Map<String, Map<String, V>> store, String target) {
		if (!store.containsKey(target)) {
			store.put(target, new LinkedHashMap<String, V>());
		}
		return store.get(target);
	}

	private static String need(JSONObject body, String name) {
		String value = body.optString(name).trim();
		if (value.length() == 0) {
			throw new IllegalArgumentException("缺少参数 " + name);
		}
		return value;
	}

	/** The sender's id from the body, else the header's device_identifier (org.json drops nulls). */
	private static String who(JSONObject body, String name, String device) {
		String id = body.optString(name);
		return id.length() > 0 ? id : device.length() > 0 ? device : "unknown";
	}

	private static Object data(String file) throws IOException, JSONException {
		File dir = null;
		for (File d = new File(System.getProperty("user.dir")).getAbsoluteFile(); d != null; d = d.getParentFile()) {
			if (new File(d, "stubs/server/data").isDirectory()) {
				dir = new File(d, "stubs/server/data");
				break;
			}
		}
		if (dir == null) {
			throw new IOException("stubs/server/data not found");
		}
		byte[] bytes = Files.readAllBytes(new File(dir, file).toPath());
		return new JSONTokener(new String(bytes, StandardCharsets.UTF_8)).nextValue();
	}

	private static JSONObject ok(Object returnInfo) throws JSONException {
		JSONObject reply = new JSONObject().put("common_return", "true");
		return returnInfo == null ? reply : reply.put("return_info", returnInfo);
	}

	private static JSONObject fail(String message) {
		try {
			return new JSONObject().put("common_return", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
