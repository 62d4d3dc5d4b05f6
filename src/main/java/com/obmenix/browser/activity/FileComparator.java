package com.obmenix.browser.activity;

import java.io.File;
import java.util.Comparator;

/**
 * Orders the downloaded files by the list's sort type: 0 newest first, 1 by name, 2 by type
 * (extension, then name), 3 largest first.
 */
class FileComparator implements Comparator<File> {

	final DownloadListActivity activity;

	FileComparator(DownloadListActivity owner) {
		activity = owner;
	}

	private static String extension(File file) {
		int dotIndex = file.getName().lastIndexOf(".");
		return dotIndex < 0 ? "" : file.getName().substring(dotIndex + 1).toLowerCase();
	}

	@Override
	public int compare(File a, File b) {
		switch(activity.sortType) {
		case 1:
			return a.getName().compareToIgnoreCase(b.getName());
		case 2: {
			int result = extension(a).compareTo(extension(b));
			return result != 0 ? result : a.getName().compareToIgnoreCase(b.getName());
		}
		case 3:
			return Long.compare(b.length(), a.length());
		default:
			return Long.compare(b.lastModified(), a.lastModified());
		}
	}
}
