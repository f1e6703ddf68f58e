package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import java.util.List;

/**
 * Base of the app's activities (the gallery host and the transfer screens). It owns the
 * indeterminate progress spinner of the window: SpinnerVisibilitySetter sends its handler 0 to
 * show and 1 to hide, and MainActivityHandler debounces the two so a short load never flashes it.
 */
public class MainActivity extends Activity {

    /** How long the screens vibrate for a finished or failed step, in milliseconds. */
    public static final long VIABRATION_DURATION = 100L;

    /**
     * The files picked in the gallery for a transfer ("tola_courier", result 11); the transfer
     * screen reads them when the pick comes back and clears them.
     */
    public static List<String> pendingFilePaths = null;

    // Spinner state, driven by MainActivityHandler.
    boolean progressPending = false;
    boolean progressShown = false;
    long progressShownTime = 0;

    private Handler spinnerHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The spinner lives in the window's title area, which has to be asked for before any
        // content is set.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        spinnerHandler = new MainActivityHandler(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending show and hide messages so none reaches the activity after it is destroyed.
        spinnerHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Callers send 0 to show the spinner and 1 to hide it; this returns null before onCreate().
     */
    public Handler getSpinnerHandler() {
        return spinnerHandler;
    }
}
