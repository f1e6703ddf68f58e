package com.telsarel.gallery3d.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state from the ConnectivityManager. The calls taking a Context remember the
 * application context, which the Wi-Fi and mobile checks then use; before any such call those two
 * answer false.
 */
public class NetworkUtil {
    /**
     * Set by every call that takes a Context, and the only context isWifiConnected and
     * isMobileConnected can use.
     */
    private static Context appContext;

    private NetworkUtil() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        Context app = context.getApplicationContext();
        // The application context is kept rather than the caller's, so this static field does not
        // hold an Activity. The caller's context is used when there is none.
        appContext = app != null ? app : context;
        return activeNetwork();
    }

    private static NetworkInfo activeNetwork() {
        Context context = appContext;
        if (context == null) {
            // No context remembered yet, so every check answers false.
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    /**
     * True when some network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * Same as isNetworkAvailable.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    /**
     * True only on a connected Wi-Fi network, and false until a Context-taking call has run.
     */
    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True on a connected cellular network.
     */
    public static boolean isMobileConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
