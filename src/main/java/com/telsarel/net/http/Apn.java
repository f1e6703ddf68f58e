package com.telsarel.net.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.telsarel.net.CoreManager;

import java.util.Locale;

/**
 * The kind of network the requests go out on, and the proxy to use on it, read from the
 * connectivity state by refresh(). The proxy host is the one the system has set for the current
 * network (an operator's WAP gateway, or a proxy the user configured); none is built in.
 * <ul>
 * <li>proxyType 1: a standard HTTP proxy on port 80 (China Telecom's "ctwap", or a proxy on a
 * non-WAP network).</li>
 * <li>proxyType 2: a WAP gateway that takes the request itself, with the real host in
 * X-Online-Host ("cmwap", "uniwap", "3gwap").</li>
 * </ul>
 */
public class Apn {
    private static final int APN_UNKNOWN = 0;
    private static final int APN_WIFI = 1;
    private static final int APN_NET = 2;
    private static final int APN_WAP = 3;

    public static int apnType = APN_UNKNOWN;
    public static boolean useProxy = false;
    public static int proxyType = 0;
    public static String proxyHost = null;

    private Apn() {
    }

    /**
     * Reads the active network through the net library's context (CoreManager.init). Without a
     * context or a connected network, the type is unknown and no proxy is used.
     */
    public static synchronized void refresh() {
        // Every field is reset first, so an early return never leaves the last network's proxy in
        // use.
        apnType = APN_UNKNOWN;
        useProxy = false;
        proxyType = 0;
        proxyHost = null;

        Context context = CoreManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that is still connecting counts as none.
        if (info == null || !info.isConnected()) {
            return;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            apnType = APN_WIFI;
            return;
        }
        // Locale.ENGLISH keeps the lower-casing the same whatever the user's locale, so "wap"
        // always matches.
        String apnName = info.getExtraInfo() == null ? ""
                : info.getExtraInfo().toLowerCase(Locale.ENGLISH);
        apnType = apnName.contains("wap") ? APN_WAP : APN_NET;
        String host = systemProxyHost(manager);
        if (host != null && host.length() > 0) {
            useProxy = true;
            proxyHost = host;
            // "ctwap" is a WAP name but takes a plain proxy, so it gets type 1 like any non-WAP
            // network with a proxy.
            proxyType = (apnType == APN_WAP && !apnName.startsWith("ctwap")) ? 2 : 1;
        }
    }

    private static String systemProxyHost(ConnectivityManager manager) {
        // From API 23 the proxy is read for the active network through ConnectivityManager; before
        // that only the global default is available.
        if (Build.VERSION.SDK_INT >= 23) {
            android.net.ProxyInfo proxy = manager.getDefaultProxy();
            return proxy == null ? null : proxy.getHost();
        }
        return android.net.Proxy.getDefaultHost();
    }
}
