/*
 * Keeps the visited pages and the user's home-grid cells in two lists, stored together as the
 * "visits" and "home" arrays of one JSON file in the app's files folder. The file is read once,
 * when the single instance is built. Each change through recordVisit, saveItem or deleteItem
 * rewrites the whole file. clear changes only memory until the next save. Public methods are
 * synchronized on the instance, and the getters hand out new lists.
 */
package com.obmenix.browser.data;

import com.obmenix.browser.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The visited pages and the user's home-grid cells, kept in one file of the app's own folder.
 */
public class BrowseHistoryStore {

	private static BrowseHistoryStore instance;

	private final File file;
	/**
	 * Ordered by last visit, oldest first, because recordVisit removes a page's old entry and
	 * appends the new one.
	 */
	private final ArrayList<HomeItemTag> visits = new ArrayList<HomeItemTag>();
	private final ArrayList<HomeItem> homeItems = new ArrayList<HomeItem>();

	private BrowseHistoryStore(File file) {
		this.file = file;
		load();
	}

	/**
	 * Needs AppConfig.context to be set; a different files folder, for example from another
	 * context, builds a fresh store from that folder's file.
	 */
	public static synchronized BrowseHistoryStore getInstance() {
		File file = new File(AppConfig.context.getFilesDir(), "browse_store.json");
		if (instance == null || !instance.file.equals(file)) {
			instance = new BrowseHistoryStore(file);
		}
		return instance;
	}

	private void load() {
		// No file yet leaves both lists empty.
		if (!file.exists()) {
			return;
		}
		try {
			byte[] data = new byte[(int) file.length()];
			FileInputStream in = new FileInputStream(file);
			try {
				int read = 0;
				// One read may return fewer bytes than asked, so reading repeats until the array
				// is full.
				while (read < data.length) {
					read += in.read(data, read, data.length - read);
				}
			} finally {
				in.close();
			}
			JSONObject root = new JSONObject(new String(data, "UTF-8"));
			// A missing key or wrong type throws JSONException, which is only logged; entries
			// added before it stay, so a bad visit at index 2 keeps visits 0 and 1 and loads no
			// home cells.
			JSONArray list = root.getJSONArray("visits");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				visits.add(new HomeItemTag(o.getString("title"), o.getString("url"), o.getInt("count"), o.getLong("time")));
			}
			list = root.getJSONArray("home");
			for (int i = 0; i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				HomeItem item = new HomeItem();
				item.setId(o.getInt("id"));
				item.setName(o.getString("name"));
				item.setUrl(o.getString("url"));
				item.setColorIndex(o.getInt("color"));
				item.setIconIndex(o.getInt("icon"));
				homeItems.add(item);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes everything to the file.
	 */
	public synchronized void save() {
		// The whole document is built in memory before the file is opened, so a JSONException
		// leaves the old file untouched.
		try {
			JSONArray list = new JSONArray();
			for (HomeItemTag visit : visits) {
				list.put(new JSONObject().put("title", visit.getTitle()).put("url", visit.getUrl())
						.put("count", visit.count).put("time", visit.time));
			}
			JSONArray home = new JSONArray();
			for (HomeItem item : homeItems) {
				home.put(new JSONObject().put("id", item.getId()).put("name", item.getName())
						.put("url", item.getUrl()).put("color", item.getColorIndex()).put("icon", item.getIconIndex()));
			}
			// Opening the stream truncates the file, and the new JSON replaces it whole.
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(new JSONObject().put("visits", list).put("home", home).toString().getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 0 forgets the visited pages.
	 */
	public synchronized void clear(int kind) {
		// Any other kind does nothing, and nothing is saved here, so the file keeps the old visits
		// until the next save.
		if (kind == 0) {
			visits.clear();
		}
	}

	/**
	 * Counts a visit of url, the newest one, and saves.
	 */
	public synchronized void recordVisit(String title, String url) {
		HomeItemTag old = null;
		for (HomeItemTag visit : visits) {
			// If url appears more than once, the last match is the one replaced.
			if (visit.getUrl().equals(url)) {
				old = visit;
			}
		}
		// Removing null when the page is new changes nothing.
		visits.remove(old);
		int count = old == null ? 1 : old.count + 1;
		// An empty title falls back to the old title, or to the URL for a first visit; for
		// example, a page seen twice before with title "News" and now untitled becomes "News" with
		// count 3.
		String name = title == null || title.length() == 0 ? (old == null ? url : old.getTitle()) : title;
		visits.add(new HomeItemTag(name, url, count, System.currentTimeMillis()));
		save();
	}

	/**
	 * 0: the visited pages, most visited first; 1: newest first.
	 */
	public synchronized ArrayList<HomeItemTag> getItems(final int order) {
		ArrayList<HomeItemTag> list = new ArrayList<HomeItemTag>(visits);
		// The newest visit stands last; reversed first, it wins a tie of the same millisecond.
		Collections.reverse(list);
		// Order 0 sorts by count, highest first, and breaks ties by time; any other order uses
		// time alone, newest first. Counts 3 and 5 put the 5 first.
		Collections.sort(list, new Comparator<HomeItemTag>() {
			public int compare(HomeItemTag a, HomeItemTag b) {
				if (order == 0 && a.count != b.count) {
					return b.count - a.count;
				}
				return Long.compare(b.time, a.time);
			}
		});
		return list;
	}

	/**
	 * A copy of the user's home cells, in the order they were added.
	 */
	public synchronized ArrayList<HomeItem> getHomeItems() {
		// The list is new, but the HomeItem objects in it are the stored ones.
		return new ArrayList<HomeItem>(homeItems);
	}

	/**
	 * Adds the item, or replaces the one with its id, and saves.
	 */
	public synchronized void saveItem(HomeItem item) {
		// Cells match by id alone; the first match is replaced in place, keeping its position.
		for (int i = 0; i < homeItems.size(); i++) {
			if (homeItems.get(i).getId() == item.getId()) {
				homeItems.set(i, item);
				save();
				return;
			}
		}
		homeItems.add(item);
		save();
	}

	public synchronized void deleteItem(HomeItem item) {
		// Walking backwards lets removal leave the indexes still to visit unchanged; every cell
		// with the id goes, and the file is saved even when none matched.
		for (int i = homeItems.size() - 1; i >= 0; i--) {
			if (homeItems.get(i).getId() == item.getId()) {
				homeItems.remove(i);
			}
		}
		save();
	}
}
