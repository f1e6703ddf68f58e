/*
 * Debounces the activity's progress indicator through four messages. Message 0 asks to show it,
 * and message 2 shows it one second later only if no hide arrived in between. Message 1 asks to
 * hide it, and message 3 hides it. The pending flag, shown flag and shown time on MainActivity are
 * the state these messages share.
 */
package com.telsarel.gallery3d.app;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

class MainActivityHandler extends Handler {
    final MainActivity activity;

    MainActivityHandler(MainActivity mainActivity) {
        super();
        this.activity = mainActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch(msg.what) {
            case 0: {
                ((MainActivity)this.activity).progressPending = true;
                this.sendEmptyMessageDelayed(2, 1000);
                return;
            }
            case 1: {
                ((MainActivity)this.activity).progressPending = false;
                if(!((MainActivity)this.activity).progressShown) {
                    return;
                }

                // Keep the progress indicator visible for at least two seconds.
                if(SystemClock.uptimeMillis() - ((MainActivity)this.activity).progressShownTime > 2000) {
                    this.sendEmptyMessage(3);
                    return;
                }

                // Example: shown at uptime 5000 and asked to hide at 5600, the indicator is hidden
                // at 7000.
                this.sendEmptyMessageAtTime(3, ((MainActivity)this.activity).progressShownTime + 2000);
                return;
            }
            case 2: {
                if(((MainActivity)this.activity).progressPending) {
                    ((MainActivity)this.activity).progressPending = false;
                    ((MainActivity)this.activity).progressShown = true;
                    ((MainActivity)this.activity).progressShownTime = SystemClock.uptimeMillis();
                    // The view change itself is handed to runOnUiThread through
                    // MainProgressUpdater.
                    this.activity.runOnUiThread(new MainProgressUpdater(this.activity, true));
                    return;
                }

                return;
            }
            case 3: {
                ((MainActivity)this.activity).progressShown = false;
                this.activity.runOnUiThread(new MainProgressUpdater(this.activity, false));
                return;
            }
            default: {
                return;
            }
        }
    }
}
