package com.tencent.appwallsdk;

import android.content.Context;
import android.util.Log;
import android.view.View;

import unnamed.AppWallManager;
import unnamed.TriggerClickListener;

/**
 * Static entry point; every call forwards to the AppWallManager singleton, whose app id and
 * context are set only by init.
 */
public class QQAppWallSDK {
	public static final String SDK_VERSION = "1.5";
	
	private QQAppWallSDK() {}

	/**
	 * AppWall SDK 初始化
	 * 
	 * @param appId 媒体ID
	 * @param context 开发者 Activity context
	 */
	public static void init(long appId, Context context) {
		AppWallManager.getInstance().setAppId(appId);
		// Keeps the application context, so the Activity passed in is not what the manager stores.
		AppWallManager.getInstance().setContext(context.getApplicationContext());
		AppWallManager.getInstance().initialize();
	}

	/**
	 * 是否自动安装文件
	 */
	public static void setAutoInstall(boolean autoInstall) {
		AppWallManager.getInstance().setAutoInstall(autoInstall);
	}

	/**
	 * 销毁
	 */
	public static void destory() {
		AppWallManager.getInstance().destroy();
	}

	/**
	 * 将应用宝 SDK 的入口设置于原页面的某个 View 上
	 * <p><b>如列表中的 ImageView， 按钮等 View</b></p>
	 */
	public static void setTriggerView(View view) {
		// A null view is logged and ignored; nothing is bound and no click listener is set.
		if (view == null) {
			Log.e("QQAPPWALL", "传入的View为空");
			return;
		}
		AppWallManager.getInstance().setTriggerView(view);
		AppWallManager.getInstance().bindTriggerView();
		view.setOnClickListener(new TriggerClickListener());
	}

	/**
	 * 取消下载
	 * 
	 * @param context  开发者 Activity context
	 */
	public static void cancelDownload(Context context) {
		AppWallManager.getInstance().cancelDownload(context);
	}
}
