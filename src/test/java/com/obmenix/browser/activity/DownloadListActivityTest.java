/*
 * Drives the download list screen under Robolectric against a local HTTP server that serves
 * fixed-size bodies. It checks that finished, running and failed downloads appear with the right
 * status, sort order, icon and rename behaviour. Each test puts files in the download directory,
 * either through real DownloadTaskManager tasks or the file helper, and then opens the activity.
 * Because tasks finish on other threads, tests poll with waitFor while the main looper is idled.
 * setUp records which directory it created so tearDown can delete exactly that.
 */
package com.obmenix.browser.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmenix.browser.R;
import com.obmenix.browser.download.core.DownloadTask;
import com.obmenix.browser.download.core.DownloadTaskManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class DownloadListActivityTest {

	static final File DIR = new File(DownloadTask.DOWNLOAD_DIR);

	/**
	 * Holds the /slow handler midway. A test or tearDown counts it down so no handler thread stays
	 * blocked.
	 */
	final CountDownLatch release = new CountDownLatch(1);
	HttpServer server;
	String base;
	File made;
	DownloadListActivity activity;
	ListView list;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// what the test makes is removed afterwards
		File top = new File("/sdcard/apc");
		// Picks the outermost of /sdcard, /sdcard/apc and DIR that is absent before mkdirs, so
		// tearDown removes only what the test created. If all three exist, DIR itself is deleted.
		made = !new File("/sdcard").exists() ? new File("/sdcard") : !top.exists() ? top : DIR;
		DIR.mkdirs();
		// local server: *.txt 3000 bytes, else 10; /missing 404, /broken short body, /slow waits halfway
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached pool lets other requests be served while a /slow handler waits on the latch.
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// A .txt path such as /docs/b.txt gets 3000 zero bytes, and any other path gets 10.
			byte[] body = new byte[path.endsWith(".txt") ? 3000 : 10];
			boolean slow = path.startsWith("/slow");
			// /broken declares 1000 bytes but sends 10, so the client sees a short body. /slow
			// declares 20 and sends 10 before waiting, which leaves its task at 50 percent.
			exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200,
					path.startsWith("/broken") ? 1000 : slow ? 20 : body.length);
			exchange.getResponseBody().write(body);
			if(slow) {
				exchange.getResponseBody().flush();
				try { release.await(); } catch(InterruptedException e) { }
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		// Port 0 let the system pick a free port, and the real one is read back here.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		// Released before stop so a handler blocked on /slow can finish.
		release.countDown();
		server.stop(0);
		delete(made);
	}

	static void delete(File file) {
		File[] children = file.listFiles();
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children go first because a directory must be empty before it can be deleted.
		for(int i = 0; children != null && i < children.length; i++) delete(children[i]);
		file.delete();
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs up to 500 rounds of 10 ms, about five seconds. Each round runs callbacks posted to
		// the main looper, so UI updates from download threads land before the condition is
		// checked again.
		for(int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// A final idle and check makes a condition that never held fail the test.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	ActivityController<DownloadListActivity> controller;

	void open() {
		controller = Robolectric.buildActivity(DownloadListActivity.class).setup();
		activity = controller.get();
		list = activity.findViewById(R.id.download_list_listview);
	}

	View row(int position) {
		// Builds a fresh row from the adapter instead of reading the on-screen child, so the text
		// reflects the adapter's current data.
		return list.getAdapter().getView(position, null, list);
	}

	String text(int position, int id) {
		return ((TextView)row(position).findViewById(id)).getText().toString();
	}

	/* long press on a row, then the properties dialog's rename with the name given */
	void rename(int position, String name) {
		// The long press opens the properties dialog, whose name field must start out holding the
		// file's current name.
		list.getOnItemLongClickListener().onItemLongClick(list, row(position), position, position);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = dialog.findViewById(R.id.download_file_properties_new_name_tv);
		assertEquals(activity.downloadedFiles.get(position), new File(DIR, edit.getText().toString()));
		edit.setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File file(String name, int size, long time) throws Exception {
		File file = new File(DIR, name);
		// setLength gives a file of exactly size bytes without writing them. The timestamp then
		// fixes the file's place in time order.
		try(RandomAccessFile out = new RandomAccessFile(file, "rw")) { out.setLength(size); }
		file.setLastModified(time);
		return file;
	}

	@Test
	public void downloadedFileIsListedSortedOpenedAndRenamed() throws Exception {
		open();
		// The disposition names the file a.png because the URL path has no file name. b.txt takes
		// its name from the path.
		DownloadTask image = DownloadTaskManager.getInstance().startTask(base + "/get?id=1", "attachment; filename=\"a.png\"", "image/png");
		DownloadTask text = DownloadTaskManager.getInstance().startTask(base + "/docs/b.txt", null, "text/plain");
		waitFor(() -> image.isFinished() && text.isFinished() && activity.downloadedFiles.size() == 2);
		assertEquals(3000, new File(DIR, "b.txt").length());
		assertEquals(View.GONE, activity.findViewById(R.id.download_list_empty_view).getVisibility());
		new File(DIR, "b.txt").setLastModified(System.currentTimeMillis() - 60000);

		// Menu item 3 sorts by size, so b.txt at 3000 bytes comes before a.png at 10, and the
		// status shows a size.
		shadowOf(activity).clickMenuItem(3);
		waitFor(() -> activity.sortProgressDialog != null && !activity.sortProgressDialog.isShowing()
				&& text(0, R.id.download_item_name).equals("b.txt"));
		// 3000 / 1024 = 2.9297, which is shown to two decimals as 2.93KB.
		assertEquals("文件大小: 2.93KB", text(0, R.id.download_item_status));
		// Menu item 0 sorts by time, and since b.txt was set a minute older, a.png comes first.
		shadowOf(activity).clickMenuItem(0);
		waitFor(() -> text(0, R.id.download_item_name).equals("a.png"));
		assertTrue(text(1, R.id.download_item_status).startsWith("已下载 于"));

		// a tap opens the file in the viewer of its type
		Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(new File(DIR, "a.png")), "image/*");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, ShadowResolveInfo.newResolveInfo("v", "viewer", "viewer.Show"));
		list.performItemClick(row(0), 0, 0);
		assertTrue(view.filterEquals(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));

		rename(1, "notes.txt");
		assertEquals("notes.txt", text(1, R.id.download_item_name));
		assertTrue(new File(DIR, "notes.txt").exists() && !new File(DIR, "b.txt").exists());
	}

	@Test
	public void aPageDownloadInTheBrowserFetchesTheFile() throws Exception {
		MainActivity.tabs.clear();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("url", base + "/page")).setup().get();
		// Fires the web view's download listener directly. The .txt path makes the server send
		// 3000 bytes.
		shadowOf(main.tabPager.getCurrentWebView()).getDownloadListener().onDownloadStart(base + "/m.txt", "", null, "text/plain", 3000);
		assertEquals("开始下载", ShadowToast.getTextOfLatestToast());
		List<DownloadTask> tasks = DownloadTaskManager.getInstance().getTasks();
		DownloadTask task = tasks.get(tasks.size() - 1);
		waitFor(task::isFinished);
		assertEquals(3000, new File(DIR, "m.txt").length());
	}

	@Test
	public void statusShowsProgressSizeOrDateAndTheRowButtonStops() throws Exception {
		open();
		DownloadTask task = DownloadTaskManager.getInstance().startTask(base + "/slow/slow.bin", null, null);
		// Only 10 of the declared 20 bytes have arrived, so progress holds at exactly 50 until the
		// latch is released.
		waitFor(() -> task.getProgress() == 50 && activity.downloadedFiles.size() == 1);
		assertEquals("正在下载: 50%", text(0, R.id.download_item_status));
		// The row button stops the task. After that the row shows the finished status and hides
		// the button.
		row(0).findViewById(R.id.download_item_button).performClick();
		assertTrue(task.isStopped());
		release.countDown();
		assertTrue(text(0, R.id.download_item_status).startsWith("已下载 于"));
		assertEquals(View.GONE, row(0).findViewById(R.id.download_item_button).getVisibility());

		// With sortType 3 the status is a size: 100 stays in bytes, 1536 / 1024 = 1.5KB, and
		// 2621440 / 1048576 = 2.5MB.
		activity.sortType = 3;
		assertEquals("文件大小: 100B", DownloadListActivity.getFileStatusText(activity, file("s", 100, 0)));
		assertEquals("文件大小: 1.5KB", DownloadListActivity.getFileStatusText(activity, file("k", 1536, 0)));
		assertEquals("文件大小: 2.5MB", DownloadListActivity.getFileStatusText(activity, file("m", 2621440, 0)));
	}

	@Test
	public void filesSortByTimeNameTypeAndSize() throws Exception {
		long now = System.currentTimeMillis();
		// Times make A.txt the newest and b.mp3 the oldest, while sizes run b.mp3 300, c.apk 200,
		// A.txt 100.
		file("b.mp3", 300, now - 3000);
		file("A.txt", 100, now - 1000);
		file("c.apk", 200, now - 2000);
		new File(DIR, "folder").mkdir();
		open();
		// Expected order per sortType: 0 is newest first, 1 is by name, 2 is by extension (apk,
		// mp3, txt), and 3 is largest first. The folder never appears.
		String[] expected = { "A.txt c.apk b.mp3", "A.txt b.mp3 c.apk", "c.apk b.mp3 A.txt", "b.mp3 c.apk A.txt" };
		for(int type = 0; type < 4; type++) {
			activity.sortType = type;
			activity.loadDownloadFiles();
			String names = "";
			for(Object file : activity.downloadedFiles) names += " " + ((File)file).getName();
			assertEquals(expected[type], names.trim());
		}
	}

	@Test
	public void typeDecidesIconAndAnUnknownTypeOpensNothing() throws Exception {
		String[][] types = { { "PHOTO.JPG", "image/*" }, { "clip.mp4", "video" },
				{ "app.apk", "application/vnd.android.package-archive" }, { "a.tar.gz", null } };
		for(String[] type : types) {
			assertEquals(type[0], type[1], DownloadListActivity.getMimeType(new File(type[0])));
		}
		file("song.mp3", 10, 2000);
		file("a.tar.gz", 10, 1000);
		open();
		// song.mp3 has the later time, so the expected icons treat it as row 0 and a.tar.gz as row
		// 1.
		int[] icons = { R.drawable.file_audio, R.drawable.file_unknown };
		for(int i = 0; i < 2; i++) {
			ImageView icon = row(i).findViewById(R.id.download_item_icon);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		// A file with no type must start no activity.
		list.performItemClick(row(1), 1, 1);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void renameRefusesATakenNameAndIgnoresAnEmptyOne() throws Exception {
		file("x.txt", 1, 2000);
		file("y.txt", 2, 1000);
		open();
		// x.txt is newer and therefore row 0. Renaming it to the taken name y.txt is refused with
		// a toast.
		rename(0, "y.txt");
		assertEquals("文件已存在: y.txt", ShadowToast.getTextOfLatestToast());
		// A blank name changes nothing, which the sizes 1 and 2 confirm.
		rename(0, "  ");
		assertTrue(new File(DIR, "x.txt").length() == 1 && new File(DIR, "y.txt").length() == 2);
	}

	@Test
	public void failedDownloadsLeaveNoFileAndAreReported() throws Exception {
		open();
		DownloadTask missing = DownloadTaskManager.getInstance().startTask(base + "/missing/gone.bin", null, null);
		waitFor(() -> "下载失败: gone.bin".equals(ShadowToast.getTextOfLatestToast()));
		DownloadTask broken = DownloadTaskManager.getInstance().startTask(base + "/broken/cut.bin", null, null);
		waitFor(() -> "下载失败: cut.bin".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(missing.isStopped() && broken.isStopped() && !missing.isFinished() && !broken.isFinished());
		assertEquals(0, activity.downloadedFiles.size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.download_list_empty_view).getVisibility());

		// a closed list hears no more downloads
		controller.destroy();
		// After destroy the list must not reload, so the same list object is still held after
		// another download finishes.
		Object files = activity.downloadedFiles;
		DownloadTask later = DownloadTaskManager.getInstance().startTask(base + "/later.bin", null, null);
		waitFor(later::isFinished);
		assertSame(files, activity.downloadedFiles);
	}

	@Test
	public void aDownloadPathThatIsNoFolderListsNothing() throws Exception {
		delete(DIR);
		// Puts a plain file where the download folder belongs, so the list stays empty and shows
		// the empty view.
		assertTrue(DIR.createNewFile());
		open();
		assertEquals(0, activity.downloadedFiles.size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.download_list_empty_view).getVisibility());
	}
}
