package com.telsarel.qrcode.zxing;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.telsarel.gallery3d.app.TLog;

/**
 * Closes the scanner when nothing has been scanned for a while, so an open camera does not run
 * down the battery. onActivity() restarts the count; it is stopped while the activity is paused.
 */
public final class InactivityTimer {
    private static final String TAG = "InactivityTimer";

    /** Idle time before the scanner closes: five minutes. */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask;
    private boolean running;

    public InactivityTimer(final Activity activity) {
        finishTask = new Runnable() {
            @Override
            public void run() {
                TLog.i(TAG, "finishing the scanner after " + INACTIVITY_DELAY_MS + " ms idle");
                activity.finish();
            }
        };
        // The count starts at construction, so the five minutes run even before the first scan.
        onActivity();
    }

    /** Something was scanned: the idle time counts again from now. */
    public synchronized void onActivity() {
        // Removing first keeps at most one finish pending; otherwise every scan would add one that
        // still fires.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
        running = true;
    }

    public synchronized void onPause() {
        handler.removeCallbacks(finishTask);
        running = false;
    }

    public synchronized void onResume() {
        // A count that is still running is not reset by a resume.
        if (!running) {
            onActivity();
        }
    }

    public synchronized void shutdown() {
        onPause();
    }
}
