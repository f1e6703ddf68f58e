package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;

import com.tencent.appwallsdk.QQAppWallSDK;
import com.tencent.appwallsdk.service.DownloadService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * The app wall's state: the host app's id and context, the address of the wall's page, the
 * trigger view that opens it, and the downloads started from it (by url).
 * The page's address comes from the system property gallery.appwall.url; without it the default
 * address below is used.
 */
public class AppWallManager {
    private static final String DEFAULT_HOME_PAGE_URL = "http://appwall.example/";
    private static final String PREFS = "qqappwall";
    private static final String KEY_GUID = "guid";

    private static AppWallManager instance;

    private long appId;
    /**
     * Must be set before initialize, getGuid or any resource lookup; they use it without a null
     * check.
     */
    private Context context;
    private boolean autoInstall = false;
    /**
     * Weak, so the manager does not keep the view, or the activity it belongs to, alive.
     */
    private WeakReference triggerView;
    private String guid;
    /**
     * Guarded by its own lock. There is one task per url, and addTask replaces an earlier one.
     */
    private final LinkedHashMap tasks = new LinkedHashMap(); // url -> AppWallDownloadTask

    private AppWallManager() {
    }

    /**
     * Synchronized so that concurrent first calls make only one instance.
     */
    public static synchronized AppWallManager getInstance() {
        if (instance == null) {
            instance = new AppWallManager();
        }
        return instance;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public long getAppId() {
        return appId;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Reads (or makes, the first time) this install's id and prepares the download folder.
     */
    public void initialize() {
        getGuid();
        FilePaths.getDownloadDir();
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    /**
     * Cancels the downloads and lets go of the trigger view.
     */
    public void destroy() {
        // Without a context nothing is cancelled and the service is left running.
        if (context != null) {
            cancelDownload(context);
        }
        triggerView = null;
    }

    public void setTriggerView(View view) {
        triggerView = new WeakReference(view);
    }

    public View getTriggerView() {
        return triggerView == null ? null : (View) triggerView.get();
    }

    /**
     * Shows the trigger view and makes it take clicks.
     */
    public void bindTriggerView() {
        View view = getTriggerView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setClickable(true);
        }
    }

    public String getHomePageUrl() {
        String url = System.getProperty("gallery.appwall.url");
        // An empty property counts as unset.
        return (url != null && url.length() > 0) ? url : DEFAULT_HOME_PAGE_URL;
    }

    /**
     * This install's id, kept in the app wall's preferences.
     */
    public synchronized String getGuid() {
        // The method is synchronized so two first calls do not make two ids. The id is a random
        // UUID's 32 hex digits without dashes; commit writes it before returning.
        if (guid == null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            guid = prefs.getString(KEY_GUID, null);
            if (guid == null) {
                guid = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_GUID, guid).commit();
            }
        }
        return guid;
    }

    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName falls back to the version code; any failure gives an empty
            // string.
            return info.versionName == null ? String.valueOf(info.versionCode) : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getSdkVersion() {
        return QQAppWallSDK.SDK_VERSION;
    }

    /**
     * The channel the wall's page is asked for: the host app's id.
     */
    public String getChannel() {
        // Gives "0" until setAppId is called.
        return String.valueOf(appId);
    }

    public int getStringId(String name) {
        return getResourceId(name, "string");
    }

    public int getLayoutId(String name) {
        return getResourceId(name, "layout");
    }

    public int getViewId(String name) {
        return getResourceId(name, "id");
    }

    public int getAnimId(String name) {
        return getResourceId(name, "anim");
    }

    private int getResourceId(String name, String type) {
        // Looks in the host app's package; an unknown name gives 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public AppWallDownloadTask getTask(String url) {
        synchronized (tasks) {
            return (AppWallDownloadTask) tasks.get(url);
        }
    }

    public void addTask(String url, AppWallDownloadTask task) {
        synchronized (tasks) {
            tasks.put(url, task);
        }
    }

    public void removeTask(String url) {
        synchronized (tasks) {
            tasks.remove(url);
        }
    }

    /**
     * True while a download has not ended (finished, failed or cancelled).
     */
    public boolean hasRunningTask() {
        synchronized (tasks) {
            // Scanned under the lock, so tasks added meanwhile wait until the scan ends.
            for (Iterator it = tasks.values().iterator(); it.hasNext();) {
                if (!((AppWallDownloadTask) it.next()).isEnded()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Cancels every download that has not ended and stops the download service.
     */
    public void cancelDownload(Context ctx) {
        ArrayList list;
        synchronized (tasks) {
            // Copied under the lock and cancelled outside it, so the lock is not held while tasks
            // are cancelled.
            list = new ArrayList(tasks.values());
        }
        for (Iterator it = list.iterator(); it.hasNext();) {
            AppWallDownloadTask task = (AppWallDownloadTask) it.next();
            if (!task.isEnded()) {
                task.cancel();
            }
        }
        // Stopping the service runs its onDestroy, which shuts its executor down.
        ctx.stopService(new Intent(ctx, DownloadService.class));
    }
}
