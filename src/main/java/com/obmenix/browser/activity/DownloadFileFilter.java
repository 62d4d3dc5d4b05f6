package com.obmenix.browser.activity;

import java.io.File;
import java.io.FileFilter;

/**
 * Lets the download list show the files of the download folder and no folders.
 */
class DownloadFileFilter implements FileFilter {

	final DownloadListActivity activity;

	DownloadFileFilter(DownloadListActivity owner) {
		activity = owner;
	}

	@Override
	public boolean accept(File file) {
		return file.isFile();
	}
}
