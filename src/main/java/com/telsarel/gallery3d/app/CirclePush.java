package com.telsarel.gallery3d.app;

import P.UpdateRsp;

import android.content.Context;
import android.content.SharedPreferences;

import com.telsarel.gallery3d.provider.database.UserInfoDataBase;
import com.telsarel.net.wup.WupHandler;
import com.telsarel.net.wup.WupResult;
import com.tencent.Ttauth.TencentWeiboOpen;

/**
 * Keeps the shared albums ("circles") in step with the album server. It keeps, per signed-in
 * account, the server's time of the last changes stored on the phone; to update, it asks the
 * server for what changed since then (WupHandler.getNewContent), from its own thread
 * (PushSenderThread), and the answer goes to UserInfoDataBase.handleUpdate, which stores it and
 * saves the answer's time here.
 */
public class CirclePush implements WupResult {
    private static final String TAG = "CirclePush";
    private static final String PREFS_NAME = "circle_push";
    private static final String KEY_UPDATE_TIME = "update_time_";
    /**
     * How long a request waits when it need not go at once, so that several changes told in a row
     * make one request.
     */
    private static final long PUSH_DELAY = 5000L;
    /** WupHandler's task type of getNewContent. */
    private static final int TASK_UPDATE = 6;

    private static CirclePush instance;

    /** PushSenderThread waits on it until a request is asked for. */
    final Object lock = new Object();
    /** The time the next request asks the changes since; 0 while no request is asked for. */
    volatile long updateTime;
    final WupHandler requestSender = WupHandler.getInstance();

    private final SharedPreferences preferences;
    private final Context context;
    private final PushSenderThread senderThread;

    private CirclePush(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // The one sender thread is made and started once, with the instance. As a daemon it does
        // not keep the process alive.
        senderThread = new PushSenderThread(this, 0);
        senderThread.setDaemon(true);
        senderThread.start();
    }

    public static synchronized CirclePush getInstance(Context context) {
        if (instance == null) {
            // The application context is kept when there is one, so the lasting instance holds no
            // activity.
            Context app = context.getApplicationContext();
            instance = new CirclePush(app != null ? app : context);
        }
        return instance;
    }

    /**
     * The server's time of the last changes stored for the signed-in account; 0 before the first.
     */
    public long getUpdateTime() {
        // Reading and saving must build the key the same way, with the same suffix, or they use
        // different times.
        return preferences.getLong(KEY_UPDATE_TIME + TencentWeiboOpen.b, 0L);
    }

    /**
     * Asks at once for what changed since the last update (the user refreshed the shared
     * albums); with no update yet, everything is asked for.
     */
    public void startUpdate() {
        // updateTime 0 means "no request", so with no update yet this asks since 1 to still send.
        // For example, a stored 0 gives request(1, 0).
        request(Math.max(getUpdateTime(), 1L), 0L);
    }

    /**
     * The server gave the time of its last changes (a login reply does). When it is newer than
     * the last update, what changed since is asked for: at once, or after a short delay. With no
     * update yet, the reply that gave the time brought all the albums, so it counts as the last
     * update.
     */
    public void checkUpdate(long serverTime, boolean immediately) {
        long last = getUpdateTime();
        // The first time the server gives is stored as is, with no request.
        if (last <= 0) {
            saveUpdateTime(serverTime, true);
        } else if (serverTime > last) {
            // Unless immediate, the request goes after PUSH_DELAY (5000 ms), so changes told in a
            // row make one request.
            request(last, immediately ? 0L : PUSH_DELAY);
        }
    }

    /**
     * Keeps time as the server's time of the last changes stored; unless forced, an older time
     * does not replace a newer one.
     */
    public void saveUpdateTime(long time, boolean force) {
        if (force || time > getUpdateTime()) {
            preferences.edit().putLong(KEY_UPDATE_TIME + TencentWeiboOpen.b, time).apply();
        }
    }

    private void request(long since, long delay) {
        // The delay and the time are set together under the lock before the thread wakes. A later
        // call before the thread sends replaces the earlier one.
        synchronized (lock) {
            senderThread.setDelay(delay);
            updateTime = since;
            lock.notifyAll();
        }
    }

    @Override
    public void onSuccess(int resultCode, Object result, int taskType) {
        // Answers of other task types, or of another class, are ignored.
        if (taskType == TASK_UPDATE && result instanceof UpdateRsp) {
            UserInfoDataBase.getInstance(context).handleUpdate((UpdateRsp) result);
        }
    }

    @Override
    public void onError(int resultCode, int result, int taskType) {
        // A failure is only logged. The stored time is unchanged, so the next check asks again
        // from it.
        TLog.w(TAG, "update request failed: " + result);
    }
}
