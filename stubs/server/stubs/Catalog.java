// Stands in for the video site's own database: reads stubs/data/catalog.json (videos, channels,
// playlists, the hot-tracks playlist) from the class path; the stand-in servers and the device's
// part compute every answer from it.
package stubs;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Catalog {

	public static final class Video {
		public String id;
		public String title;
		public int duration;
		public String description;
		public String uploader;
		/** itags offered on the video-info page; absent: all of Server.ITAGS */
		public int[] formats;

		/** "Artist - Song": the part before " - " */
		public String artist() {
			int dash = title.indexOf(" - ");
			return dash < 0 ? title : title.substring(0, dash);
		}
	}

	public static final class Channel {
		public String username;
		public String id;
		public String title;
		public List<String> playlists;
	}

	public static final class Playlist {
		public String id;
		public String title;
		public List<String> videos;
	}

	public String hotTracks;
	public List<Video> videos;
	public List<Channel> channels;
	public List<Playlist> playlists;

	private transient Map<String, Video> videoById;
	private transient Map<String, Playlist> playlistById;

	private static Catalog instance;

	public static synchronized Catalog get() {
		if (instance == null) {
			try (InputStream in = Catalog.class.getResourceAsStream("/catalog.json")) {
				if (in == null) {
					throw new IllegalStateException("catalog.json is not on the class path (stubs/data)");
				}
				Catalog c = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Catalog.class);
				c.videoById = new LinkedHashMap<>();
				for (Video v : c.videos) {
					c.videoById.put(v.id, v);
				}
				c.playlistById = new LinkedHashMap<>();
				for (Playlist p : c.playlists) {
					c.playlistById.put(p.id, p);
				}
				instance = c;
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	public Video video(String id) {
		return id == null ? null : videoById.get(id);
	}

	public Playlist playlist(String id) {
		return id == null ? null : playlistById.get(id);
	}

	/** the playlist's videos in order (entries whose id is not in the catalog are left out) */
	public List<Video> videosOf(Playlist p) {
		List<Video> list = new ArrayList<>();
		for (String id : p.videos) {
			Video v = video(id);
			if (v != null) {
				list.add(v);
			}
		}
		return list;
	}

	public Channel channelByUsername(String username) {
		for (Channel c : channels) {
			if (c.username.equalsIgnoreCase(username)) {
				return c;
			}
		}
		return null;
	}

	public Channel channelById(String id) {
		for (Channel c : channels) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}
}
