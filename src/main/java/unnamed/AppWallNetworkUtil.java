/*
 * Classifies the active network connection and builds an Apache HttpClient set up for it.
 * getNetworkType returns "wifi" for Wi-Fi and the lowercased extra info for other connections. It
 * returns an empty string when the permission is missing, when no network is active or when the
 * extra info is null. createHttpClient applies fixed timeouts and redirect following, and sends
 * known WAP type names through a fixed proxy.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class AppWallNetworkUtil {
	private static String proxyHost = "10.0.0.172";
	private static int proxyPort = 80;
	private static String ctwapProxyHost = "10.0.0.200";

	public static String getNetworkType(final Context ctx) {
		String type;

		ConnectivityManager connectivityManager = null;
		NetworkInfo networkInfo = null;

		// Without ACCESS_NETWORK_STATE the method returns "" and never queries
		// ConnectivityManager.
		if (ctx.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") == PackageManager.PERMISSION_GRANTED) {
			connectivityManager = (ConnectivityManager) ctx
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			networkInfo = connectivityManager.getActiveNetworkInfo();
		} else {
			return "";
		}

		if (networkInfo == null) {
			return "";
		}

		if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			type = "wifi";
		} else {
			String extraInfo = networkInfo.getExtraInfo();
			if (extraInfo == null) {
				type = "";
			} else {
				type = extraInfo.toLowerCase();
			}
		}

		return type;
	}

	public static HttpClient createHttpClient(String type) {
		HttpParams params = new BasicHttpParams();

		// Connect and read timeouts are both 30000 ms, with a 4096-byte socket buffer.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(params, timeoutSocket);
		HttpConnectionParams.setSocketBufferSize(params, 4096);
		HttpClientParams.setRedirecting(params, true);

		HttpClient httpClient = new DefaultHttpClient(params);

		// WAP 接入点需要走运营商代理
		if ((type != null)
				&& (type.equalsIgnoreCase("cmwap")
						|| type.equalsIgnoreCase("3gwap") || type
							.equalsIgnoreCase("uniwap"))) {
			HttpHost proxy = new HttpHost(proxyHost, proxyPort);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		} else if (type != null && type.equalsIgnoreCase("ctwap")) {
			HttpHost proxy = new HttpHost(ctwapProxyHost, proxyPort);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}

		return httpClient;
	}
}
