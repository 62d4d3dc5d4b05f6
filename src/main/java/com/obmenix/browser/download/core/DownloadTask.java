package com.obmenix.browser.download.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP download into the download folder, run on its own thread.
 */
public class DownloadTask implements Runnable {

	/** The folder that downloads are written to and that DownloadListActivity lists. */
	public static final String DOWNLOAD_DIR = "/sdcard/apc/ApcBrowser/downloads/";

	private final String url;
	private final String fileName;
	private volatile int progress;
	private volatile boolean finished;
	private volatile boolean stopped;

	DownloadTask(String url, String fileName) {
		this.url = url;
		this.fileName = fileName;
	}

	void start() {
		new Thread(this, "download " + fileName).start();
	}

	public String getFileName() {
		return fileName;
	}

	/** percent done, 0 while the length is unknown */
	public int getProgress() {
		return progress;
	}

	public boolean isFinished() {
		return finished;
	}

	/** true once stopped by the user or ended by a failure */
	public boolean isStopped() {
		return stopped;
	}

	/** stops the download after the block being read; what was written stays */
	public void stop() {
		stopped = true;
	}

	@Override
	public void run() {
		DownloadListenerManager listeners = DownloadListenerManager.getInstance();
		File file = new File(DOWNLOAD_DIR, fileName);
		boolean written = false;
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection)new URL(url).openConnection();
			int code = connection.getResponseCode();
			if(code / 100 != 2) {
				throw new IOException("HTTP " + code + " for " + url);
			}
			long length = connection.getContentLengthLong();
			file.getParentFile().mkdirs();
			InputStream in = connection.getInputStream();
			try {
				OutputStream out = new FileOutputStream(file);
				written = true;
				try {
					byte[] buffer = new byte[8192];
					long done = 0;
					int count;
					while(!stopped && (count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
						done += count;
						// report only when the percentage changes
						if(length > 0 && (int)(done * 100 / length) != progress) {
							progress = (int)(done * 100 / length);
							listeners.onProgress(this);
						}
					}
					// a body shorter than its length is a broken download
					if(!stopped && length > 0 && done < length) {
						throw new IOException("only " + done + " of " + length + " bytes from " + url);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			if(!stopped) {
				progress = 100;
				finished = true;
				listeners.onFinish(this);
			}
		} catch(Exception e) {
			// a failed task counts as stopped; a half written file is removed
			stopped = true;
			if(written) {
				file.delete();
			}
			listeners.onFailure(this);
		} finally {
			if(connection != null) {
				connection.disconnect();
			}
		}
	}
}
