package com.telsarel.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * The network side of the JSON engine: the application context its thread pool and requests use
 * (set once by init), and the HTTP client for the current network. On a mobile wap access point
 * the client goes through the proxy the system reports for it; otherwise it connects directly.
 */
public class NetWorkController {

	public static Context context = null;

	private static final int CONNECT_TIMEOUT = 30000;
	private static final int SOCKET_TIMEOUT = 30000;

	private NetWorkController() {
	}

	public static void init(Context ctx) {
		// Keeping the application context avoids holding an activity for the life of the process;
		// ctx itself is kept only when it returns none.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
	}

	/**
	 * "wifi", the lower-case access point name of a mobile network, or "" when there is no
	 * network or it can't be read.
	 */
	public static String getNetworkType() {
		// Before init there is no context, so the type is "" and createHttpClient connects
		// directly.
		if (context == null) {
			return "";
		}
		NetworkInfo info = null;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			info = cm == null ? null : cm.getActiveNetworkInfo();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		if (info == null) {
			return "";
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		String extra = info.getExtraInfo();
		return extra == null ? "" : extra.toLowerCase();
	}

	public static HttpClient createHttpClient() {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(params, 4096);
		HttpClientParams.setRedirecting(params, true);
		HttpClient client = new DefaultHttpClient(params);

		// Only names ending in "wap" use the proxy, e.g. "cmwap"; "" and "wifi" never do.
		if (getNetworkType().endsWith("wap")) {
			@SuppressWarnings("deprecation")
			String host = android.net.Proxy.getDefaultHost();
			@SuppressWarnings("deprecation")
			int port = android.net.Proxy.getDefaultPort();
			// With no host reported the client stays direct; a port of 0 or less becomes 80.
			if (!TextUtils.isEmpty(host)) {
				client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
						new HttpHost(host, port > 0 ? port : 80));
			}
		}
		return client;
	}
}
