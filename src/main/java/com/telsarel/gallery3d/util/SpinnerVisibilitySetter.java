/*
 * Keeps one setter per Activity in a static map, creating it while holding a lock on that map;
 * setSpinnerVisible sends the activity's spinner handler empty message 0 when visible is true, and
 * 1 otherwise.
 */
package com.telsarel.gallery3d.util;

import android.app.Activity;

import com.telsarel.gallery3d.app.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class SpinnerVisibilitySetter {
    private Activity activity;
    static final Map instances = new HashMap();

    private SpinnerVisibilitySetter(Activity activity) {
        this.activity = activity;
    }

    public static SpinnerVisibilitySetter getInstance(Activity activity) {
        SpinnerVisibilitySetter setter;
        synchronized (instances) {
            if (instances.get(activity) == null) {
                instances.put(activity, new SpinnerVisibilitySetter(activity));
            }
            setter = (SpinnerVisibilitySetter) instances.get(activity);
        }
        return setter;
    }

    /**
     * The activity must be a MainActivity, or the cast throws.
     */
    public void setSpinnerVisible(boolean visible) {
        ((MainActivity) this.activity).getSpinnerHandler().sendEmptyMessage(visible ? 0 : 1);
    }
}
