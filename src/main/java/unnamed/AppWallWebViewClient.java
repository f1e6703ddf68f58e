package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tencent.appwallsdk.view.QQAppWallView;
import com.tencent.appwallsdk.view.QQAppWallViewPageListener;

/**
 * Keeps the app wall's links in its view: http(s) links load there with the wall's request
 * fields; other schemes (a store, a phone number) go to the app that handles them. Page starts
 * and ends go to the view's page listener.
 */
public class AppWallWebViewClient extends WebViewClient {
    final QQAppWallView view;

    public AppWallWebViewClient(QQAppWallView view) {
        this.view = view;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            QQAppWallView.loadUrlFor(view, webView, url);
            // true: the WebView does not load the url itself; loadUrlFor does.
            return true;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // The WebView's context may not be an activity, and starting an activity from one that
            // is not needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            webView.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onPageStarted(webView, url, favicon);
        QQAppWallViewPageListener l = QQAppWallView.getPageListener(view);
        if (l != null) {
            l.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        QQAppWallViewPageListener l = QQAppWallView.getPageListener(view);
        if (l != null) {
            l.onPageFinished(url);
        }
    }
}
