// Stands in for the app's playlist backend (the PHP scripts under /firetube/androidPHP/ on
// backend.example and playlist-server.example, over HTTPS): one in-memory store of users (e-mail, free or
// paid) and their playlists behind both host names, with the free tier's limits (3 playlists,
// 20 songs). POST form fields in utf-8, JSON answers. Served by Server; emptied by Server.reset().
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Backend {

	static final int FREE_PLAYLISTS = 3;
	static final int FREE_SONGS = 20;

	private static final class Track {
		String title;
		String yid;
		int playCount;
	}

	private static final class Playlist {
		int id;
		String email;
		String title;
		List<Track> tracks;
	}

	/** e-mail -> paid */
	private final Map<String, Boolean> users = new LinkedHashMap<>();
	private final Map<Integer, Playlist> playlists = new LinkedHashMap<>();
	private int nextId = 1;

	synchronized void reset() {
		users.clear();
		playlists.clear();
		nextId = 1;
	}

	synchronized Server.Answer handle(HttpExchange exchange, Map<String, String> p) {
		String path = exchange.getRequestURI().getPath();
		String script = path.substring(path.lastIndexOf('/') + 1);
		String email = p.get("email");
		switch (script) {
			case "store_user_free.php":
			case "store_user_paid.php":
				if (email == null || email.isEmpty()) {
					return fail("no_email");
				}
				users.put(email, script.equals("store_user_paid.php"));
				return ok();
			case "get_playlists.php":
				return users.containsKey(email) ? playlistsOf(email) : result(0);
			case "save_playlist.php":
				return save(email, p.get("name"), p.get("playlistID"), p.get("playlist"));
			case "update_playlist_name.php": {
				Playlist pl = find(p.get("playlistID"));
				if (pl == null) {
					return fail("Playlist not found");
				}
				pl.title = p.getOrDefault("name", "");
				return ok();
			}
			case "delete_playlist.php": {
				Playlist pl = find(p.get("playlistID"));
				if (pl == null) {
					return fail("Playlist not found");
				}
				playlists.remove(pl.id);
				return ok();
			}
			default:
				return Server.json(404, object("result", 0));
		}
	}

	private Server.Answer save(String email, String name, String playlistId, String playlistJson) {
		if (!users.containsKey(email)) {
			return fail("Unknown user");
		}
		boolean paid = users.get(email);
		List<Track> tracks = new ArrayList<>();
		try {
			// the tracks as Gson writes a TrackItem list: [{"track":..,"id":..,"title":..,"playCount":..}]
			for (JsonElement e : JsonParser.parseString(playlistJson == null ? "[]" : playlistJson).getAsJsonArray()) {
				JsonObject o = e.getAsJsonObject();
				Track t = new Track();
				t.yid = o.has("id") ? o.get("id").getAsString() : "";
				t.title = o.has("title") ? o.get("title").getAsString() : "";
				t.playCount = o.has("playCount") ? o.get("playCount").getAsInt() : 0;
				tracks.add(t);
			}
		} catch (RuntimeException e) {
			return fail("Bad playlist");
		}
		Playlist target = null;
		if (!"0".equals(playlistId)) {
			target = find(playlistId);
			if (target == null || !target.email.equals(email)) {
				return fail("Playlist not found");
			}
		} else if (!paid && countOf(email) >= FREE_PLAYLISTS) {
			return fail("3_playlists");
		}
		if (!paid && tracks.size() > FREE_SONGS) {
			return fail("20_songs");
		}
		if (target == null) {
			target = new Playlist();
			target.id = nextId++;
			target.email = email;
			playlists.put(target.id, target);
		}
		target.title = name == null ? "" : name;
		target.tracks = tracks;
		return ok();
	}

	private int countOf(String email) {
		int n = 0;
		for (Playlist pl : playlists.values()) {
			if (pl.email.equals(email)) {
				n++;
			}
		}
		return n;
	}

	private Playlist find(String id) {
		try {
			return playlists.get(Integer.parseInt(id));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** {"result":1,"playlist":[{"id","title","0":[{"track","title","yid","play_count"}]}]}; track counts from 1 */
	private Server.Answer playlistsOf(String email) {
		JsonArray list = new JsonArray();
		for (Playlist pl : playlists.values()) {
			if (!pl.email.equals(email)) {
				continue;
			}
			JsonArray tracks = new JsonArray();
			int n = 1;
			for (Track t : pl.tracks) {
				JsonObject o = new JsonObject();
				o.addProperty("track", n++);
				o.addProperty("title", t.title);
				o.addProperty("yid", t.yid);
				o.addProperty("play_count", t.playCount);
				tracks.add(o);
			}
			JsonObject o = new JsonObject();
			o.addProperty("id", pl.id);
			o.addProperty("title", pl.title);
			o.add("0", tracks);
			list.add(o);
		}
		JsonObject o = object("result", 1);
		o.add("playlist", list);
		return Server.json(200, o);
	}

	private static JsonObject object(String name, int value) {
		JsonObject o = new JsonObject();
		o.addProperty(name, value);
		return o;
	}

	private static Server.Answer result(int value) {
		return Server.json(200, object("result", value));
	}

	private static Server.Answer ok() {
		return result(1);
	}

	private static Server.Answer fail(String tooltip) {
		JsonObject o = object("result", 0);
		o.addProperty("tooltip", tooltip);
		return Server.json(200, o);
	}
}
