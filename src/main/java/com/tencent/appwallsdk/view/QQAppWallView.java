/*
 * Hosts one WebView that shows the app wall. Each constructor creates the WebView, adds it as a
 * child and posts a ViewInitTask to its message queue. configureWebView, reached through the
 * static setupWebView, enables JavaScript and DOM storage and attaches the download, chrome and
 * page clients. Loads through loadUrl first decide whether the LocalJava bridge is exposed for the
 * target host, then send adapter and GUID values as query parameters and as headers. Public static
 * helpers expose private members to other classes.
 */
package com.tencent.appwallsdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.tencent.appwallsdk.logic.JSObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import unnamed.AppWallChromeClient;
import unnamed.AppWallDownloadListener;
import unnamed.AppWallManager;
import unnamed.AppWallWebViewClient;
import unnamed.DeviceInfo;
import unnamed.ViewInitTask;

public class QQAppWallView extends FrameLayout {

	private WebView webView;
	private QQAppWallViewPageListener pageListener;

	private DownloadListener downloadListener = new AppWallDownloadListener(this);
	/**
	 * Built once with the view's context and re-added each time a wall-host URL is loaded.
	 */
	private final JSObject jsObject = new JSObject(getContext());

	public static void setupWebView(QQAppWallView qqAppWallView) {
		qqAppWallView.configureWebView();
	}

	private void loadUrlInternal(WebView v, String url) {
		exposeBridgeTo(v, url);
		url = url + (url.indexOf('?') < 0 ? "?" : "&") + "X-App-Adapter=" + Uri.encode(buildAdapterHeader())
				+ "&X-GUID=" + Uri.encode(AppWallManager.getInstance().getGuid());

		if (Build.VERSION.SDK_INT >= 8) {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("X-App-Adapter", buildAdapterHeader());
            headers.put("X-GUID", AppWallManager.getInstance().getGuid());
            // The headers overload is looked up by reflection. If the lookup or the invoke throws,
            // the plain URL is loaded, and it still carries both values as query parameters.
            Method loadUrl = null;
            try {
				loadUrl = Class.forName("android.webkit.WebView").getMethod("loadUrl",
						new Class[] {String.class, Map.class});
				if (loadUrl != null) {
					loadUrl.invoke(v, url, headers);
				}
            } catch (Throwable t) {
                t.printStackTrace();
                v.loadUrl(url);
            }
		}
		else {
			v.loadUrl(url);
		}
	}

	/**
	 * The page bridge (LocalJava) is given only to the wall's own pages (the host of its home
	 * page), and only from API 17, where pages reach just its @JavascriptInterface methods.
	 */
	private void exposeBridgeTo(WebView v, String url) {
		// With a null URL the host is null, so the bridge is removed.
		String host = url == null ? null : Uri.parse(url).getHost();
		if (Build.VERSION.SDK_INT >= 17 && host != null
				&& host.equalsIgnoreCase(Uri.parse(getWallHomePageUrl()).getHost())) {
			v.addJavascriptInterface(jsObject, "LocalJava");
		} else {
			v.removeJavascriptInterface("LocalJava");
		}
	}

	public static void loadUrlFor(QQAppWallView qqAppWallView, WebView v, String url) {
		qqAppWallView.loadUrlInternal(v, url);
	}

	public static QQAppWallViewPageListener getPageListener(QQAppWallView qqAppWallView) {
		return qqAppWallView.pageListener;
	}

	public QQAppWallView(Context context, AttributeSet attr, int i) {
		super(context, attr, i);

		initWebView();
	}

	public QQAppWallView(Context context, AttributeSet attr) {
		super(context, attr);

		initWebView();
	}

	public QQAppWallView(Context context) {
		super(context);

		initWebView();
	}

	private void initWebView(){
		webView = new WebView(getContext());
		addView(webView);
		// Posted rather than run here, so setup happens on a later pass of the WebView's message
		// queue.
		webView.post(new ViewInitTask(this));
	}

	public void openAppWall() {
		// Calls WebView.loadUrl directly, so no bridge check, query parameters or headers are
		// applied to this load.
		webView.loadUrl(getWallHomePageUrl());

	}
	public static String getWallHomePageUrl() {
		return AppWallManager.getInstance().getHomePageUrl();

	}

	@SuppressLint("SetJavaScriptEnabled")
	private void configureWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		if (Build.VERSION.SDK_INT >= 7) {
			Method setDomStorage;
			try {
				// Any failure here is only logged, and setup continues without DOM storage.
				setDomStorage = settings.getClass().getMethod(
						"setDomStorageEnabled", new Class[]{boolean.class});
				if (setDomStorage != null) {
					setDomStorage.invoke(settings, new Object[]{true});
				}
            } catch (Exception e) {
                e.printStackTrace();
            }

		}

		webView.setDownloadListener(downloadListener);
		webView.setWebChromeClient(new AppWallChromeClient(this));
		webView.setWebViewClient(new AppWallWebViewClient(this));
		// If no page has loaded yet, getUrl gives null and the bridge stays off until a matching
		// URL goes through loadUrlInternal.
		exposeBridgeTo(webView, webView.getUrl());
	}

	public boolean canBack() {
		return this.webView.canGoBack();
	}

	public boolean canForward() {
		return this.webView.canGoForward();
	}

	public void goBack() {
		webView.goBack();
	}

	public void goForward() {
		webView.goForward();
	}

	public void reload() {
		webView.reload();
	}

	public void stopLoading() {
		webView.stopLoading();
	}

	public void loadUrl(String url) {
		this.loadUrlInternal(webView, url);
	}

    /**
     * 构建API header
     */
	private String buildAdapterHeader() {
		// Joins four values with '-': model M, app version 1.0, SDK 2 and channel c give
		// M-1.0-2-c.
		StringBuilder sb = new StringBuilder();

		sb.append(DeviceInfo.getDeviceModel()).append('-');
		sb.append(AppWallManager.getInstance().getAppVersion()).append('-');
		sb.append(AppWallManager.getInstance().getSdkVersion()).append('-');
        sb.append(AppWallManager.getInstance().getChannel());

        return sb.toString();
    }

	public void setListener(QQAppWallViewPageListener l) {
		// Read back through the static getPageListener; it stays null until this is called.
		this.pageListener = l;
	}
}
