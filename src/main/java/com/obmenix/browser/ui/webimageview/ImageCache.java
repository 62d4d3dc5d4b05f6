/*
 * Sets up a folder for cached images on external storage when the class is initialised, creating
 * the folder if it is missing and counting the files already in it. A cache path is that folder
 * plus a hash of the key.
 */
package com.obmenix.browser.ui.webimageview;

import android.os.Environment;

import com.obmenix.browser.util.HashUtils;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 
 * 图片缓存类
 * 
 */
public class ImageCache {

	private static ImageCache instance = new ImageCache();

	private ConcurrentHashMap entries = new ConcurrentHashMap();

	private String cacheDir = null;

	private boolean available = false;

	private int fileCount = 0;

	public ImageCache() {
		cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/" + "sdcard/apc/ApcBrowser/.cache_image/";

		File dir = new File(cacheDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// If mkdirs failed, available stays false and fileCount stays 0.
		available = dir.exists();
		if (available) {
			String[] files = dir.list();
			// null when the folder cannot be listed
			fileCount = files == null ? 0 : files.length;
		}
	}

	public static ImageCache getInstance() {
		return instance;
	}

	private String hashKey(String key) {
		return key == null ? null : HashUtils.hash(key);
	}

	public String getCachePath(String key) {
		// A null key hashes to null, and string concatenation then turns it into the text "null"
		// at the end of the path.
		return cacheDir + hashKey(key);
	}
}
