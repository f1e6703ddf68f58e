/*
 * Serves as the bridge that web pages call to start a download, show a short toast or cancel
 * downloads, all through the shared AppWallManager. startDownload looks up a task keyed by the
 * URL. Only when there is no task, or its state allows a restart, does it delete any file already
 * at that URL's download path, register a new task and then start DownloadService.
 */
package com.tencent.appwallsdk.logic;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.tencent.appwallsdk.service.DownloadService;

import java.io.File;

import unnamed.AppWallManager;
import unnamed.AppWallDownloadTask;
import unnamed.FilePaths;

public class JSObject {

	private final Context context;
	
	public JSObject(Context ctx) {
		this.context = ctx;
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void startDownload(int app_id, int version_code, int version_size, String version_name, String app_name, String url) {
		AppWallDownloadTask dt = AppWallManager.getInstance().getTask(url);

		// 状态 3、4、5 的任务允许重新下载
		if (dt != null && dt.state != 3
				&& dt.state != 4
				&& dt.state != 5) {
			Toast.makeText(context, AppWallManager.getInstance().getStringId("qqappwall_task_exist"), Toast.LENGTH_LONG).show();
		} else {
			File oldf = new File(FilePaths.getDownloadFilePath(url));
			if(oldf.exists()) {
				oldf.delete();
			}
			
			AppWallDownloadTask task = new AppWallDownloadTask(url, app_id, version_code, version_size, version_name, app_name);
			// The task is registered before the service starts, because the service is handed only
			// the URL.
			AppWallManager.getInstance().addTask(url, task);
			DownloadService.startDownload(url);
		}
	}

	@SuppressWarnings("unused")
	@JavascriptInterface
	public void alert(String str) {
		Toast.makeText(this.context, str, Toast.LENGTH_SHORT).show();
	}

	@JavascriptInterface
	public void cancelDownload() {
		AppWallManager.getInstance().cancelDownload(this.context);
	}
}
