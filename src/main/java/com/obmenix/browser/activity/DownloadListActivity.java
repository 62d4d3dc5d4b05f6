/*
 * Shows the files found in the download folder on external storage as a list, with a per-file icon
 * and a status line that is either live download progress, a modification date or a size. Each
 * resume reloads and re-sorts the files into downloadedFiles, applies the current skin if it
 * changed, and refreshes the adapter. Tapping a row opens the file in another app, a long press
 * shows its properties with a rename box, and the options menu starts a sort on a separate thread.
 * A download listener is registered in onCreate and removed in onDestroy, so the two must stay
 * paired.
 */
package com.obmenix.browser.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmenix.browser.R;
import com.obmenix.browser.config.AppConfig;
import com.obmenix.browser.download.core.DownloadListener;
import com.obmenix.browser.download.core.DownloadListenerManager;
import com.obmenix.browser.download.core.DownloadTask;
import com.obmenix.browser.download.core.DownloadTaskManager;
import com.obmenix.browser.ui.DialogBuilder;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;

/**
 * The activity serves as its own click, item-click and long-click listener. Its package-visible
 * fields and static helpers take the activity as an argument, so the helper classes it constructs
 * with this reference can reach them.
 */
public class DownloadListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, 
	AdapterView.OnItemLongClickListener {

	/**
	 * Raw list of File objects, rebuilt by each loadDownloadFiles call. It stays null, or keeps
	 * its old contents, while storage is unmounted; refreshList treats null like an empty list.
	 */
	ArrayList downloadedFiles;
	private ListView listView;
	private DownloadListAdapter listAdapter;
	private Button backButton;
	/**
	 * Created on first use by showSortProgressDialog and reused afterwards.
	 */
	ProgressDialog sortProgressDialog;
	/**
	 * Current sort order, matching the option menu item ids 0 to 3. getFileStatusText shows sizes
	 * only for 3 and dates for every other value.
	 */
	int sortType=0;
	
	/**
	 * Skin id already applied to the views. It starts at 0, so with skin 0 onResume leaves the
	 * layout's own styling untouched.
	 */
	private int appliedTheme = 0;	// default theme
	
	/**
	 * Each theme row holds a button drawable, a content background colour and a foreground colour,
	 * in that order; onResume reads the row by index.
	 */
	private final int[] themeDefault = {
			R.drawable.apc_white_button_normal, R.color.apc_color_content_bg, R.color.apc_color_fg_normal_btn };
	private final int[] themeOne = {
			R.drawable.apc_dark_button_normal, R.color.apc_color_content_bg_dark, R.color.apc_color_fg_bright };
	private final int[] themeTwo = {
			R.drawable.apc_dark_blue_button_normal, R.color.apc_color_content_bg_dark_blue, R.color.apc_color_fg_dark_blue };
	private final int[] themeThree = {
			R.drawable.apc_dark_button_normal, R.color.apc_color_content_bg_dark, R.color.apc_color_fg_dark_blue };
	
	private DownloadListener fileListener = new FileDownloadListener(this);
	
	/**
	 * get the icon of an apk file according to its path.
	 */
	final Drawable getApkIcon(String apkPath) {
		// Parses the APK through the hidden PackageParser and AssetManager classes, then builds a
		// Resources over the APK's assets so its icon id resolves against the APK rather than this
		// app. Any reflective failure, such as a missing class or changed signature, lands in the
		// catch and yields null.
		try {
			// load using reflection
			
			// get class
			Class<?> packageParserClazz = Class.forName("android.content.pm.PackageParser");
			// get package parser
			Object packageParser = packageParserClazz.getConstructor(String.class).newInstance(apkPath);
			// get display metrics
			DisplayMetrics metrics = new DisplayMetrics();
			metrics.setToDefaults();
			// parse package
			Object packg = packageParserClazz.getDeclaredMethod("parsePackage", File.class, String.class, 
					DisplayMetrics.class, int.class).invoke(packageParser, new File(apkPath), apkPath, metrics, 0);
			// get application info
			ApplicationInfo appInfo = (ApplicationInfo)packg.getClass().getDeclaredField("applicationInfo").get(packg);
			
			// get resources
			Class<?> assetManagerClazz = Class.forName("android.content.res.AssetManager");
			Object assetMgr = assetManagerClazz.newInstance();
			assetManagerClazz.getDeclaredMethod("addAssetPath", String.class).invoke(assetMgr, apkPath);
			Class<Resources> resourcesClazz = Resources.class;
			Resources hostResources = getResources();
			Resources res = resourcesClazz.getConstructor(assetMgr.getClass(), hostResources.getDisplayMetrics().getClass(),
					hostResources.getConfiguration().getClass()).newInstance(assetMgr, hostResources.getDisplayMetrics(), 
					hostResources.getConfiguration());
			
			// An icon id of 0 means the package declares no icon.
			if(appInfo != null && appInfo.icon != 0) {
				return res.getDrawable(appInfo.icon);
			}
		} catch (Exception e) {
			// no icon available
		}
		
		return null;
	}
	
	/* finds the download task of a file that is still downloading */
	static DownloadTask findRunningTask(File file) {
		// Only a task that matches by file name and is neither finished nor stopped counts; the
		// first such match wins.
		Iterator<DownloadTask> iterator = DownloadTaskManager.getInstance().getTasks().iterator();
		while(iterator.hasNext()) {
			DownloadTask task = iterator.next();
			if(task.getFileName().equals(file.getName()) && !task.isFinished() && !task.isStopped()) {
				return task;
			}
		}
		return null;
	}
	
	/* gets the status text shown for a downloaded file */
	static String getFileStatusText(DownloadListActivity activity, File file) {
		// show the progress if the file is still downloading
		for(DownloadTask task : DownloadTaskManager.getInstance().getTasks()) {
			// An active task takes precedence over the sort-based text, whatever sortType is.
			if(task.getFileName().equals(file.getName()) && !task.isFinished() && !task.isStopped()) {
				return "正在下载: " + task.getProgress() + "%";
			}
		}
		
		String text;
		switch(activity.sortType) {
		case 3: {
			// sorted by size, show the file size
			long length = file.length();
			// Bytes below 1 KB, KB below 1 MB, otherwise MB. For example, 1536 bytes gives
			// 1536/1024.0 = "1.5KB", and "#.##" drops trailing zeros, so 2048 bytes gives "2KB".
			if(length < 1024L) {
				text = "文件大小: " + length + "B";
			} else if(length < 1048576L) {
				text = "文件大小: " + new DecimalFormat("#.##").format(file.length() / 1024.0) + "KB";
			} else {
				text = "文件大小: " + new DecimalFormat("#.##").format(file.length() / 1048576.0) + "MB";
			}
			break;
		}
		default:
			// Any sort other than size falls here, showing the last-modified time as a 24-hour
			// clock with kk.
			text = "已下载 于" + DateFormat.format("yyyy/MM/dd kk:mm", new Date(file.lastModified()));
			break;
		}
		return text;
	}
	
	/* sets the icon of a downloaded file according to its type */
	static void setFileIcon(DownloadListActivity activity, File file, ImageView view) {
		// getMimeType returns null or one of the five values tested below, so every file gets one
		// of these icons.
		String mimeType = getMimeType(file);
		if(mimeType == null) {
			view.setImageResource(R.drawable.file_unknown);
		} else if(mimeType.equals("application/vnd.android.package-archive")) {
			Drawable drawable = activity.getApkIcon(file.getPath());
			if(drawable != null) {
				view.setImageDrawable(drawable);
			} else {
				view.setImageResource(R.drawable.file_apk);
			}
		} else if(mimeType.equals("image/*")) {
			Bitmap bitmap = null;
			// no thumbnail for images larger than 1 MB
			if(file.length() <= 1048576L) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if(bitmap != null) {
					// Scales to 40 dp wide and keeps the aspect ratio. At density 2, a 400x300
					// bitmap becomes 80 wide and 300*(80/400) = 60 high.
					int width = (int)(40.0F * AppConfig.density);
					bitmap = Bitmap.createScaledBitmap(bitmap, width, 
							(int)(bitmap.getHeight() * ((float)width / bitmap.getWidth())), true);
				}
			}
			if(bitmap != null) {
				view.setImageBitmap(bitmap);
			} else {
				view.setImageResource(R.drawable.file_image);
			}
		} else if(mimeType.equals("video")) {
			view.setImageResource(R.drawable.file_video);
		} else if(mimeType.equals("audio")) {
			view.setImageResource(R.drawable.file_audio);
		} else if(mimeType.equals("text/plain")) {
			view.setImageResource(R.drawable.file_text);
		}
	}
	
	/* finds the download task of a file */
	static DownloadTask findTask(File file) {
		// Unlike findRunningTask, this matches the first task with the same file name in any
		// state.
		Iterator<DownloadTask> iterator = DownloadTaskManager.getInstance().getTasks().iterator();
		while(iterator.hasNext()) {
			DownloadTask task = iterator.next();
			if(task.getFileName().equals(file.getName())) {
				return task;
			}
		}
		return null;
	}
	
	/* adds files under download path to download list */
	final void loadDownloadFiles() {
		// sd card must be available
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)==false)
			return;
		
		// allocate downloaded files array
		downloadedFiles = new ArrayList();
		// When the folder does not exist, downloadedFiles stays as a new empty list.
		File downloadDir = new File(DownloadTask.DOWNLOAD_DIR);
		// get download root directory
		if(downloadDir.exists()) {
			// list downloaded files
			File[] downloadedFileArr = downloadDir.listFiles(new DownloadFileFilter(this));
			// null when the path is no folder or cannot be read
			for(File file : downloadedFileArr != null ? downloadedFileArr : new File[0]) {
				downloadedFiles.add(file);
			}
			// sort the file list
			Collections.sort(downloadedFiles, new FileComparator(this));
		}
	}
	
	/* gets mime type of a file */
	static String getMimeType(File file) {
		// The extension is whatever follows the last dot, lowercased, so "Song.MP3" gives "mp3"
		// and "audio". A name without a dot gives lastIndexOf -1, so the whole name is compared.
		// The audio and video results are bare words rather than full MIME types, and onItemClick
		// passes them to the intent unchanged.
		String result = null;
		String fileName = file.getName(); 
		String extName = fileName.substring(fileName.lastIndexOf(".")+1).toLowerCase(); 
		if (extName.equals("m4a") || extName.equals("mp3") || extName.equals("mid") || extName.equals("xmf") || 
        		extName.equals("ogg") || extName.equals("wav") || extName.equals("wma")) { 
        	result = "audio"; 
        } else if (extName.equals("3gp") || extName.equals("mp4") || extName.equals("avi") 
        		|| extName.equals("mov") || extName.equals("rmvb")) { 
        	result = "video"; 
        } else if (extName.equals("jpg") || extName.equals("gif") || extName.equals("png") || 
        		extName.equals("jpeg")|| extName.equals("bmp")) { 
        	result = "image/*"; 
        } else if(extName.equals("apk")) {
    		result = "application/vnd.android.package-archive";
    	} else if (extName.equals("txt")) { 
        	result = "text/plain"; 
        } 		
		return result; 
	}
	
	/* shows the progress dialog while sorting */
	static void showSortProgressDialog(DownloadListActivity activity) {
		// The catch swallows any exception from show(), so a failed show does not propagate to the
		// sorting code.
		try {
			if(activity.sortProgressDialog == null) {
				activity.sortProgressDialog = new ProgressDialog(activity);
				activity.sortProgressDialog.setMessage("正在排序，请稍候...");
				activity.sortProgressDialog.setIndeterminate(true);
			}
			activity.sortProgressDialog.show();
		} catch (Exception e) {
		}
	}
	
	/* dismisses the sorting progress dialog */
	static void dismissSortProgressDialog(DownloadListActivity activity) {
		// The catch also absorbs the NullPointerException raised when no dialog was ever created.
		try {
			if(activity.sortProgressDialog.isShowing()) {
				activity.sortProgressDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.apc_layout_downloaded_file_list);
		
		listView = (ListView)findViewById(R.id.download_list_listview);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		
		// init top navigation bar
		backButton = (Button)findViewById(R.id.toolbar_button_left);
		backButton.setOnClickListener(this);
		
		// 添加文件下载监听器
		DownloadListenerManager.getInstance().addListener(fileListener);
	}
	
	/**
	 * The adapter is created and attached once; later calls only notify it. The empty view is
	 * switched on both paths.
	 */
	final void refreshList() {
		if(listAdapter==null) {
			listAdapter = new DownloadListAdapter(this);
			listView.setAdapter(listAdapter);
		} else {
			listAdapter.notifyDataSetChanged();
		}
		
		View emptyView = findViewById(R.id.download_list_empty_view);
		if(downloadedFiles == null || downloadedFiles.size() == 0){
			emptyView.setVisibility(View.VISIBLE);
		}else{
			emptyView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v==backButton) {
			finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item ids 0 to 3 become sortType via onOptionsItemSelected, and 3 switches the status
		// text to sizes.
		menu.add(Menu.NONE, 0, 0, "按时间排序");
		menu.add(Menu.NONE, 1, 1, "按名称排序");
		menu.add(Menu.NONE, 2, 2, "按类型排序");
		menu.add(Menu.NONE, 3, 3, "按大小排序");
		
		return true;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The row view's tag holds its File.
		File file = (File)view.getTag();
		String mimeType = getMimeType(file);
		if(mimeType!=null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), mimeType); 
			
			// The intent is started only when some activity resolves it and that activity is not
			// this one, so a file type this activity itself handles is not reopened here.
			ResolveInfo info = getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
			if(info!=null) {
				ComponentName ownComponent = getComponentName();
				if((!ownComponent.getPackageName().equals(info.activityInfo.packageName)) || 
						(!ownComponent.getClassName().equals(info.activityInfo.name))) {
					try {
						startActivity(intent);
					} catch(ActivityNotFoundException e) {
						Log.d("ApcBrowser", "activity not found for " + mimeType + " over " + Uri.fromFile(file).getScheme(), e);
					}
				}
			}
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
		File file = (File)view.getTag();
		// Returning true consumes the long press, so onItemClick does not also fire.
		if(file==null)
			return true;
		
		// get dialog body view
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout bodyView = (LinearLayout)inflater.inflate(R.layout.apc_layout_download_file_properties, null);
		
		EditText renameEdit = (EditText)bodyView.findViewById(R.id.download_file_properties_new_name_tv);
		TextView propertiesTv = (TextView)bodyView.findViewById(R.id.download_file_properties_properties);

		String text;
		// put file properties
		text = "文件路径:"+file.getPath()+"\n大小:"+file.length()+"字节\n修改时间:";
		text += DateFormat.format("yyyy/MM/dd kk:mm", new Date(file.lastModified()));
		propertiesTv.setText(text);
		
		// put new name
		renameEdit.setText(file.getName());
		
		// select the filename (without extension name)
		int dotIndex = file.getName().lastIndexOf(".");
		// Preselects the name before the last dot. "report.pdf" has dotIndex 6, selecting
		// "report". ".nomedia" has dotIndex 0, which is not above 0, so the whole name is
		// selected.
		int selectionEndIndex = (dotIndex>0)?dotIndex:file.getName().length();
		renameEdit.setSelection(0, selectionEndIndex);
		
		// create dialog builder
		DialogBuilder dialog = new DialogBuilder(this);
		dialog.setTitle("文件属性");
		dialog.setView(bodyView);
		dialog.setNegativeButton(R.string.label_dismiss, null);
		dialog.setPositiveButton("重命名", new RenameClickListener(this,renameEdit,file));
		dialog.create().show();
		
		// run a delayed task once the dialog is shown
		Timer timer = new Timer(); 
		// The task runs once, 300 ms later, on the Timer's own thread rather than the UI thread, and
		// then cancels the timer so that its thread ends.
		timer.schedule(new RenameDialogTimerTask(this, timer), 300); 
		
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// This local shadows the sortType field; it is handed to SortThread instead of being
		// stored here.
		int sortType = item.getItemId();
		new SortThread(this,sortType).start();
		return true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		DownloadListenerManager.getInstance().removeListener(fileListener);
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so the list picks up files added or removed while the activity was
		// paused.
		loadDownloadFiles();
		
		// apply theme
		if(appliedTheme != AppConfig.skinType) {
			
			int[] theme;
			// Skin ids outside 0 to 3 fall back to the default row. The skin is recorded as
			// applied even then, so the style is not reapplied until the skin changes again.
			switch(AppConfig.skinType) {
			case 0:
				theme = themeDefault;
				break;
			case 1:
				theme = themeOne;
				break;
			case 2:
				theme = themeTwo;
				break;
			case 3:
				theme = themeThree;
				break;
			default:
				theme = themeDefault;
				break;
			}
			
			// Only the background colour (index 1) and the back button drawable (index 0) are set
			// here.
			findViewById(R.id.apc_layout_download_list).setBackgroundColor(getResources().getColor(theme[1]));
			findViewById(R.id.apc_layout_download_list).setPadding(0, 0, 0, 0);
			
			backButton.setBackgroundResource(theme[0]);
			
			appliedTheme = AppConfig.skinType;
		}
		
		// refresh list
		refreshList();
	}
	
	/**
	 * Field initialisers run during construction, before onCreate, so the handler and click
	 * listener already exist when the activity starts.
	 */
	Handler refreshHandler = new RefreshHandler(this);
	
	View.OnClickListener buttonClickListener = new ButtonClickListener(this);
	
}
