package com.obmenix.browser.activity;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * The properties dialog's rename button: gives the file the name typed, then reloads the list.
 */
class RenameClickListener implements DialogInterface.OnClickListener {

	final DownloadListActivity activity;
	final EditText nameEdit;
	final File file;

	RenameClickListener(DownloadListActivity owner, EditText edit, File f) {
		activity = owner;
		nameEdit = edit;
		file = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = nameEdit.getText().toString().trim();
		// an empty or unchanged name leaves the file as it is
		if(name.length() == 0 || name.equals(file.getName())) {
			return;
		}
		File target = new File(file.getParentFile(), name);
		if(target.exists()) {
			Toast.makeText(activity, "文件已存在: " + name, Toast.LENGTH_SHORT).show();
			return;
		}
		if(!file.renameTo(target)) {
			Toast.makeText(activity, "重命名失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.loadDownloadFiles();
		activity.refreshList();
	}
}
