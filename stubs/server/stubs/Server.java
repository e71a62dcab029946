// Stands in for the web services the app calls, which cannot be reached here: the YouTube v2
// JSON-C feeds (gdata.youtube.com), the search suggestions (suggestqueries.google.com), the
// YouTube Data API v3 (www.googleapis.com), the playlist backend (backend.example and
// playlist-server.example, HTTPS only, see Backend), the video site's video-info page
// (www.youtube.com), its stream host and the thumbnail host. One com.sun.net.httpserver program
// on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS, certificate stubs/data/server.p12); stubs/hosts
// maps the host names to 127.0.0.1. Every answer is computed from stubs/data/catalog.json and the request.
// Tests: Server.start() / Server.stop() / Server.reset(); the start command: java stubs.Server.
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Server {

	public static final String STREAM_HOST = "r1.stream.host.example";
	public static final String THUMBNAIL_HOST = "i.ytimg.com";
	/** the formats of the video-info page's stream map, best first: itag, type, quality, bytes per second */
	static final int[] ITAGS = {22, 43, 18, 36, 17};
	private static final String[] TYPES = {"video/mp4; codecs=\"avc1.64001F, mp4a.40.2\"",
			"video/webm; codecs=\"vp8.0, vorbis\"", "video/mp4; codecs=\"avc1.42001E, mp4a.40.2\"",
			"video/3gpp; codecs=\"mp4v.20.3, mp4a.40.2\"", "video/3gpp; codecs=\"mp4v.20.3, mp4a.40.2\""};
	private static final String[] QUALITIES = {"hd720", "medium", "medium", "small", "small"};
	private static final int[] BYTES_PER_SECOND = {2048, 1536, 1024, 512, 256};

	// The running servers are kept in the system properties, so that a copy of this class loaded by
	// another class loader (a second Robolectric sandbox) finds them and does not bind twice.
	private static final String KEY = "stubs.Server";

	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

	private Server() {
	}

	public static void main(String[] args) {
		start();
		System.out.println("stand-in servers on 127.0.0.1:80 (http) and 127.0.0.1:443 (https)");
	}

	/** Starts both servers unless they run already (in this JVM). */
	public static synchronized void start() {
		if (handle() != null) {
			return;
		}
		try {
			Backend backend = new Backend();
			ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stand-in server");
				t.setDaemon(true);
				return t;
			});
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			// the playlist backend answers on HTTPS only, as the app asks it
			https.createContext("/firetube/androidPHP/", wrap(backend::handle));
			for (HttpServer s : new HttpServer[] {http, https}) {
				s.createContext("/feeds/api/", wrap(Server::gdata));
				s.createContext("/complete/search", wrap(Server::suggest));
				s.createContext("/youtube/v3/", wrap(Server::dataApi));
				s.createContext("/get_video_info", wrap(Server::videoInfo));
				s.createContext("/videoplayback", wrap(Server::stream));
				s.createContext("/vi/", wrap(Server::thumbnail));
				s.setExecutor(pool);
				s.start();
			}
			Map<String, Runnable> h = new HashMap<>();
			h.put("stop", () -> {
				http.stop(0);
				https.stop(0);
				pool.shutdownNow();
			});
			h.put("reset", backend::reset);
			System.getProperties().put(KEY, h);
		} catch (Exception e) {
			throw new IllegalStateException("stand-in servers did not start", e);
		}
	}

	/** Stops both servers (if running). */
	public static synchronized void stop() {
		Map<String, Runnable> h = handle();
		if (h != null) {
			h.get("stop").run();
			System.getProperties().remove(KEY);
		}
	}

	/** Empties the playlist backend's store (users and playlists). */
	public static void reset() {
		Map<String, Runnable> h = handle();
		if (h != null) {
			h.get("reset").run();
		}
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Runnable> handle() {
		return (Map<String, Runnable>) System.getProperties().get(KEY);
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = Server.class.getResourceAsStream("/server.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		// TLS of the first provider: the JDK's, or Conscrypt, which Robolectric puts first in its
		// tests. The JDK's engine sets up its statics on the first engine made; made here, before
		// Conscrypt comes first, they stay the JDK's own (Conscrypt cannot stand in for them).
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(kmf.getKeyManagers(), null, null);
		context.createSSLEngine();
		return context;
	}

	// ---- the stream host and the thumbnail host: their URLs and contents ----

	public static String streamUrl(String id, int itag) {
		return "http://" + STREAM_HOST + "/videoplayback?id=" + id + "&itag=" + itag;
	}

	public static String thumbnailUrl(String id) {
		return "http://" + THUMBNAIL_HOST + "/vi/" + id + "/hqdefault.png";
	}

	/** The stream's length in bytes: the video's duration times the format's bytes per second. */
	public static long streamLength(String id, int itag) {
		Catalog.Video v = Catalog.get().video(id);
		int f = formatIndex(itag);
		return v == null || f < 0 ? -1 : (long) v.duration * BYTES_PER_SECOND[f];
	}

	/** Byte i of the stream of video id in format itag. */
	public static byte streamByte(String id, int itag, long i) {
		return (byte) ((seed(id, itag) + i * 31) & 0xff);
	}

	/** The whole stream the stream host serves for video id in format itag (null: no such stream). */
	public static byte[] streamBytes(String id, int itag) {
		long length = streamLength(id, itag);
		if (length < 0) {
			return null;
		}
		byte[] b = new byte[(int) length];
		for (int i = 0; i < b.length; i++) {
			b[i] = streamByte(id, itag, i);
		}
		return b;
	}

	private static int seed(String id, int itag) {
		return (id + "/" + itag).hashCode();
	}

	private static int formatIndex(int itag) {
		for (int i = 0; i < ITAGS.length; i++) {
			if (ITAGS[i] == itag) {
				return i;
			}
		}
		return -1;
	}

	// ---- request plumbing ----

	static final class Answer {
		int status = 200;
		String contentType = "application/json; charset=utf-8";
		byte[] body;
		Map<String, String> headers = new LinkedHashMap<>();

		Answer(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}
	}

	private interface Handler {
		Answer answer(HttpExchange exchange, Map<String, String> params) throws IOException;
	}

	private static HttpHandler wrap(Handler handler) {
		return exchange -> {
			try {
				Map<String, String> params = parseForm(exchange.getRequestURI().getRawQuery());
				if ("POST".equals(exchange.getRequestMethod())) {
					params.putAll(parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
				}
				Answer a = handler.answer(exchange, params);
				exchange.getResponseHeaders().set("Content-Type", a.contentType);
				for (Map.Entry<String, String> e : a.headers.entrySet()) {
					exchange.getResponseHeaders().set(e.getKey(), e.getValue());
				}
				exchange.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(a.body);
				}
			} catch (IOException e) {
				// the client went away
			} catch (RuntimeException e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			} finally {
				exchange.close();
			}
		};
	}

	static Map<String, String> parseForm(String text) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	static Answer json(int status, Object json) {
		return new Answer(status, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	private static int intParam(Map<String, String> params, String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	/** The path's segments after the context's prefix, percent-decoded. */
	private static List<String> segments(HttpExchange exchange) {
		String prefix = exchange.getHttpContext().getPath();
		String rest = exchange.getRequestURI().getRawPath().substring(prefix.length());
		List<String> list = new ArrayList<>();
		for (String s : rest.split("/")) {
			if (!s.isEmpty()) {
				list.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
			}
		}
		return list;
	}

	// ---- 1. gdata.youtube.com/feeds/api: the v2 JSON-C API ----

	private static Answer gdata(HttpExchange exchange, Map<String, String> params) {
		Catalog catalog = Catalog.get();
		List<String> path = segments(exchange);
		int max = Math.min(50, intParam(params, "max-results", 25));
		int start = Math.max(1, intParam(params, "start-index", 1));
		if (path.size() == 2 && path.get(0).equals("playlists")) {
			Catalog.Playlist p = catalog.playlist(path.get(1));
			if (p == null) {
				return gdataError(404, "Playlist not found");
			}
			List<Catalog.Video> videos = catalog.videosOf(p);
			JsonArray items = new JsonArray();
			for (int i = start - 1; i < videos.size() && i < start - 1 + max; i++) {
				JsonObject entry = new JsonObject();
				entry.addProperty("id", p.id + "." + (i + 1));
				entry.addProperty("position", i + 1);
				entry.add("video", videoJson(videos.get(i)));
				items.add(entry);
			}
			JsonObject data = feed(videos.size(), start, max);
			data.addProperty("id", p.id.substring(2));
			data.addProperty("title", p.title);
			data.add("items", items);
			return gdataData(data);
		}
		if (path.size() == 1 && path.get(0).equals("videos")) {
			List<Catalog.Video> found = search(params.get("vq"));
			JsonObject data = feed(found.size(), start, max);
			// no match: no "items" at all, as the feed gave it
			if (!found.isEmpty()) {
				data.add("items", page(found, start, max));
			}
			return gdataData(data);
		}
		if (path.size() == 3 && path.get(0).equals("videos") && path.get(2).equals("related")) {
			Catalog.Video v = catalog.video(path.get(1));
			if (v == null) {
				return gdataError(404, "Video not found");
			}
			List<Catalog.Video> related = new ArrayList<>();
			// The service's related feed picks videos by its own ranking; here every other catalog
			// video is listed, those sharing the artist or uploader first, then the rest in
			// catalog order.
			for (Catalog.Video o : catalog.videos) {
				if (o != v && (o.artist().equals(v.artist()) || o.uploader.equals(v.uploader))) {
					related.add(o);
				}
			}
			for (Catalog.Video o : catalog.videos) {
				if (o != v && !related.contains(o)) {
					related.add(o);
				}
			}
			JsonObject data = feed(related.size(), start, max);
			data.add("items", page(related, start, max));
			return gdataData(data);
		}
		if (path.size() == 2 && path.get(0).equals("videos")) {
			Catalog.Video v = catalog.video(path.get(1));
			if (v == null) {
				return gdataError(404, "Video not found");
			}
			return gdataData(videoJson(v));
		}
		return gdataError(400, "Invalid request URI");
	}

	/** Videos whose title or uploader holds every word of the query (ignoring case), catalog order. */
	private static List<Catalog.Video> search(String query) {
		List<Catalog.Video> found = new ArrayList<>();
		if (query == null || query.trim().isEmpty()) {
			return found;
		}
		// Plain substring matching: every lowercased word must appear somewhere in title plus
		// uploader, and results keep catalog order, where the service ranks search results by
		// relevance.
		String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
		for (Catalog.Video v : Catalog.get().videos) {
			String text = (v.title + " " + v.uploader).toLowerCase(Locale.ROOT);
			boolean all = true;
			for (String w : words) {
				all &= text.contains(w);
			}
			if (all) {
				found.add(v);
			}
		}
		return found;
	}

	private static JsonArray page(List<Catalog.Video> videos, int start, int max) {
		JsonArray items = new JsonArray();
		for (int i = start - 1; i < videos.size() && i < start - 1 + max; i++) {
			items.add(videoJson(videos.get(i)));
		}
		return items;
	}

	private static JsonObject feed(int total, int start, int max) {
		JsonObject data = new JsonObject();
		data.addProperty("totalItems", total);
		data.addProperty("startIndex", start);
		data.addProperty("itemsPerPage", max);
		return data;
	}

	static JsonObject videoJson(Catalog.Video v) {
		JsonObject o = new JsonObject();
		o.addProperty("id", v.id);
		o.addProperty("uploader", v.uploader);
		// A fixed category: every video reports Music, whatever the catalog holds for it.
		o.addProperty("category", "Music");
		o.addProperty("title", v.title);
		o.addProperty("description", v.description);
		JsonObject thumbnail = new JsonObject();
		thumbnail.addProperty("hqDefault", thumbnailUrl(v.id));
		o.add("thumbnail", thumbnail);
		JsonObject player = new JsonObject();
		player.addProperty("default", "http://www.youtube.com/watch?v=" + v.id);
		player.addProperty("mobile", "http://m.youtube.com/details?v=" + v.id);
		o.add("player", player);
		o.addProperty("duration", v.duration);
		return o;
	}

	private static Answer gdataData(JsonObject data) {
		JsonObject o = new JsonObject();
		o.addProperty("apiVersion", "2.1");
		o.add("data", data);
		return json(200, o);
	}

	private static Answer gdataError(int code, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("code", code);
		error.addProperty("message", message);
		JsonObject o = new JsonObject();
		o.addProperty("apiVersion", "2.1");
		o.add("error", error);
		return json(code, o);
	}

	// ---- 2. suggestqueries.google.com/complete/search ----

	/**
	 * One line ["q",["q","title",...]]: the typed text first, as the service gives it, then the
	 * titles that start with it, then those that hold it (ignoring case), ten at most; text outside
	 * ASCII is written as \\uXXXX.
	 */
	private static Answer suggest(HttpExchange exchange, Map<String, String> params) {
		String q = params.getOrDefault("q", "");
		String lower = q.toLowerCase(Locale.ROOT);
		List<String> starts = new ArrayList<>();
		List<String> contains = new ArrayList<>();
		if (!lower.isEmpty()) {
			for (Catalog.Video v : Catalog.get().videos) {
				String t = v.title.toLowerCase(Locale.ROOT);
				if (t.startsWith(lower)) {
					starts.add(v.title);
				} else if (t.contains(lower)) {
					contains.add(v.title);
				}
			}
		}
		starts.addAll(contains);
		StringBuilder sb = new StringBuilder("[").append(quote(q)).append(",[").append(quote(q));
		for (int i = 0; i < starts.size() && i < 10; i++) {
			sb.append(',').append(quote(starts.get(i)));
		}
		sb.append("]]\n");
		return new Answer(200, "text/javascript; charset=utf-8", sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	// ---- 3. www.googleapis.com/youtube/v3: the Data API v3 ----

	private static Answer dataApi(HttpExchange exchange, Map<String, String> params) {
		Catalog catalog = Catalog.get();
		List<String> path = segments(exchange);
		String resource = path.isEmpty() ? "" : path.get(0);
		// maxResults defaults to 50 here, while the Data API's default is 5; a value that is not a
		// number also falls back to 50.
		int max = Math.max(0, Math.min(50, intParam(params, "maxResults", 50)));
		int offset;
		String token = params.getOrDefault("pageToken", "");
		try {
			// Any token whose text after its first character is a number is taken as the offset,
			// so T25 starts at item 25; the API's tokens are opaque, and the part parameter the
			// API requires is never checked here.
			offset = token.isEmpty() ? 0 : Integer.parseInt(token.substring(1));
		} catch (RuntimeException e) {
			return apiError(400, "invalidPageToken", "The request specifies an invalid page token.");
		}
		if (resource.equals("channels")) {
			Catalog.Channel c = params.containsKey("forUsername") ? catalog.channelByUsername(params.get("forUsername"))
					: catalog.channelById(params.get("id"));
			JsonArray items = new JsonArray();
			if (c != null) {
				JsonObject item = new JsonObject();
				item.addProperty("kind", "youtube#channel");
				item.addProperty("id", c.id);
				JsonObject details = new JsonObject();
				// relatedPlaylists is always empty, so a client finds here none of the uploads or
				// likes playlist ids the API gives for a channel.
				details.add("relatedPlaylists", new JsonObject());
				item.add("contentDetails", details);
				items.add(item);
			}
			// pageInfo.resultsPerPage is a fixed 5 and there is never a page token, whatever
			// maxResults or pageToken say.
			return json(200, listResponse("youtube#channelListResponse", items, items.size(), 5, 0, 0));
		}
		if (resource.equals("playlists")) {
			Catalog.Channel c = catalog.channelById(params.get("channelId"));
			List<String> ids = c == null ? new ArrayList<>() : c.playlists;
			JsonArray items = new JsonArray();
			for (int i = offset; i < ids.size() && i < offset + max; i++) {
				Catalog.Playlist p = catalog.playlist(ids.get(i));
				JsonObject item = new JsonObject();
				item.addProperty("kind", "youtube#playlist");
				item.addProperty("id", p.id);
				JsonObject snippet = new JsonObject();
				snippet.addProperty("channelId", c.id);
				snippet.addProperty("title", p.title);
				// The description is always empty, not the playlist's own text.
				snippet.addProperty("description", "");
				item.add("snippet", snippet);
				items.add(item);
			}
			return json(200, listResponse("youtube#playlistListResponse", items, ids.size(), max, offset, max));
		}
		if (resource.equals("playlistItems")) {
			Catalog.Playlist p = catalog.playlist(params.get("playlistId"));
			if (p == null) {
				return apiError(404, "playlistNotFound",
						"The playlist identified with the request's playlistId parameter cannot be found.");
			}
			List<Catalog.Video> videos = catalog.videosOf(p);
			JsonArray items = new JsonArray();
			for (int i = offset; i < videos.size() && i < offset + max; i++) {
				JsonObject item = new JsonObject();
				item.addProperty("kind", "youtube#playlistItem");
				// Item ids are the playlist id, a dot and the position counted from 0, so the
				// fourth item's id ends in .3; the API's ids are opaque strings.
				item.addProperty("id", p.id + "." + i);
				JsonObject snippet = new JsonObject();
				snippet.addProperty("playlistId", p.id);
				snippet.addProperty("position", i);
				snippet.addProperty("title", videos.get(i).title);
				JsonObject resourceId = new JsonObject();
				resourceId.addProperty("kind", "youtube#video");
				resourceId.addProperty("videoId", videos.get(i).id);
				snippet.add("resourceId", resourceId);
				item.add("snippet", snippet);
				items.add(item);
			}
			return json(200, listResponse("youtube#playlistItemListResponse", items, videos.size(), max, offset, max));
		}
		return apiError(404, "notFound", "Not Found");
	}

	/** A list answer; next and previous page tokens ("T" + offset) where there are such pages. */
	private static JsonObject listResponse(String kind, JsonArray items, int total, int perPage, int offset, int max) {
		JsonObject o = new JsonObject();
		o.addProperty("kind", kind);
		if (max > 0 && offset + max < total) {
			o.addProperty("nextPageToken", "T" + (offset + max));
		}
		if (offset > 0) {
			o.addProperty("prevPageToken", "T" + Math.max(0, offset - max));
		}
		JsonObject pageInfo = new JsonObject();
		pageInfo.addProperty("totalResults", total);
		pageInfo.addProperty("resultsPerPage", perPage);
		o.add("pageInfo", pageInfo);
		o.add("items", items);
		return o;
	}

	private static Answer apiError(int code, String reason, String message) {
		JsonObject e = new JsonObject();
		e.addProperty("domain", "youtube.api");
		e.addProperty("reason", reason);
		e.addProperty("message", message);
		JsonArray errors = new JsonArray();
		errors.add(e);
		JsonObject error = new JsonObject();
		error.add("errors", errors);
		error.addProperty("code", code);
		error.addProperty("message", message);
		JsonObject o = new JsonObject();
		o.add("error", error);
		return json(code, o);
	}

	// ---- 5. www.youtube.com/get_video_info and the stream host ----

	/**
	 * status=ok with url_encoded_fmt_stream_map: comma-separated entries, each form-encoded itag,
	 * type, quality and url; unknown id: status=fail.
	 */
	private static Answer videoInfo(HttpExchange exchange, Map<String, String> params) {
		String id = params.get("video_id");
		Catalog.Video v = Catalog.get().video(id);
		String body;
		if (v == null) {
			body = "status=fail&errorcode=100&reason=" + enc("This video does not exist.");
		} else {
			StringBuilder map = new StringBuilder();
			int[] formats = v.formats != null ? v.formats : ITAGS;
			for (int itag : formats) {
				int f = formatIndex(itag);
				if (map.length() > 0) {
					map.append(',');
				}
				map.append("itag=").append(itag).append("&type=").append(enc(TYPES[f])).append("&quality=")
						.append(QUALITIES[f]).append("&url=").append(enc(streamUrl(v.id, itag)));
			}
			body = "status=ok&video_id=" + v.id + "&title=" + enc(v.title) + "&author=" + enc(v.uploader)
					+ "&length_seconds=" + v.duration + "&url_encoded_fmt_stream_map=" + enc(map.toString());
		}
		return new Answer(200, "application/x-www-form-urlencoded", body.getBytes(StandardCharsets.UTF_8));
	}

	private static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	/** The video's bytes: whole (200) or a Range "bytes=a-b" / "bytes=a-" (206 with Content-Range). */
	private static Answer stream(HttpExchange exchange, Map<String, String> params) {
		String id = params.get("id");
		int itag = intParam(params, "itag", -1);
		Catalog.Video v = Catalog.get().video(id);
		boolean offered = false;
		if (v != null) {
			for (int f : v.formats != null ? v.formats : ITAGS) {
				offered |= f == itag;
			}
		}
		if (!offered) {
			return new Answer(404, "text/plain", "no such stream\n".getBytes(StandardCharsets.UTF_8));
		}
		long total = streamLength(id, itag);
		long from = 0;
		long to = total - 1;
		String range = exchange.getRequestHeaders().getFirst("Range");
		boolean partial = false;
		// A Range with several parts, marked by a comma, is not split: the whole stream goes out
		// with 200 instead of a multipart/byteranges answer.
		if (range != null && range.startsWith("bytes=") && range.indexOf(',') < 0) {
			String[] ab = range.substring(6).trim().split("-", -1);
			try {
				if (ab[0].isEmpty()) {
					from = Math.max(0, total - Long.parseLong(ab[1]));
				} else {
					from = Long.parseLong(ab[0]);
					if (!ab[1].isEmpty()) {
						to = Math.min(to, Long.parseLong(ab[1]));
					}
				}
				partial = true;
			} catch (NumberFormatException e) {
				partial = false;
			}
			if (partial && (from > to || from >= total)) {
				Answer a = new Answer(416, "text/plain", new byte[0]);
				a.headers.put("Content-Range", "bytes */" + total);
				return a;
			}
		}
		byte[] body = new byte[(int) (to - from + 1)];
		for (int i = 0; i < body.length; i++) {
			body[i] = streamByte(id, itag, from + i);
		}
		Answer a = new Answer(partial ? 206 : 200, itag == 36 || itag == 17 ? "video/3gpp"
				: itag == 43 ? "video/webm" : "video/mp4", body);
		a.headers.put("Accept-Ranges", "bytes");
		if (partial) {
			a.headers.put("Content-Range", "bytes " + from + "-" + to + "/" + total);
		}
		a.headers.put("Connection", "close");
		return a;
	}

	// ---- 6. the thumbnail host: a small PNG for the id ----

	private static Answer thumbnail(HttpExchange exchange, Map<String, String> params) throws IOException {
		List<String> path = segments(exchange);
		Catalog.Video v = path.isEmpty() ? null : Catalog.get().video(path.get(0));
		if (v == null) {
			return new Answer(404, "text/plain", "no such image\n".getBytes(StandardCharsets.UTF_8));
		}
		// Any file name after the id gives the same 120 by 90 PNG of one colour, where the real
		// host's hqdefault image is a 480 by 360 JPEG showing the video.
		return new Answer(200, "image/png", png(v.id, 120, 90));
	}

	/** A width x height PNG of one colour taken from the id's hash (RGB 0xRRGGBB = thumbnailColor). */
	public static byte[] png(String id, int width, int height) throws IOException {
		int rgb = thumbnailColor(id);
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < height; y++) {
			raw.write(0);
			for (int x = 0; x < width; x++) {
				raw.write(rgb >> 16 & 0xff);
				raw.write(rgb >> 8 & 0xff);
				raw.write(rgb & 0xff);
			}
		}
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(zipped)) {
			raw.writeTo(z);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		writeInt(ihdr, width);
		writeInt(ihdr, height);
		ihdr.write(new byte[] {8, 2, 0, 0, 0});
		chunk(out, "IHDR", ihdr.toByteArray());
		chunk(out, "IDAT", zipped.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	public static int thumbnailColor(String id) {
		return id.hashCode() & 0xffffff;
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		writeInt(out, data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		writeInt(out, (int) crc.getValue());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		out.write(v >>> 24);
		out.write(v >>> 16 & 0xff);
		out.write(v >>> 8 & 0xff);
		out.write(v & 0xff);
	}
}
