package com.telsarel.gallery3d.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telsarel.http.IncodeDecodePackager;

import org.json.JSONObject;

/**
 * The answer to the about page's update check, on the main thread (what 104 from the JSON
 * engine): a newer version than the installed one opens CheckUpdateDialog with what it brings and
 * where to get it; none says the app is up to date; a failed check says so.
 */
public class UpdateCheckHandler extends Handler {

    private final Context context;

    public UpdateCheckHandler(Context context) {
        // Bound to the main looper, so toasts and the dialog are shown on the UI thread wherever
        // the handler is made.
        super(context.getMainLooper());
        this.context = context;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != IncodeDecodePackager.CMD_UPDATE) {
            return;
        }
        // As for the start-up check, an answer that arrives after the screen began finishing is
        // dropped.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A non-zero arg1 or a missing JSON answer both count as a failed check.
        if (msg.arg1 != 0 || !(msg.obj instanceof JSONObject)) {
            Toast.makeText(context, "检测升级失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject result = (JSONObject) msg.obj;
        // Stays 0 when the package cannot be looked up, so any positive version_code is offered as
        // an update.
        int installed = 0;
        try {
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A missing version_code reads as 0 and is never newer than the installed one.
        if (result.optInt("version_code", 0) > installed) {
            new CheckUpdateDialog(context, result.optString("update_info", ""),
                    result.optString("update_url", "")).show3();
        } else {
            Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
        }
    }
}
