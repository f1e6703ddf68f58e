/*
 * Forwards page loading progress and received titles to the page listener of the QQAppWallView it
 * was built with, reached through a static accessor. Each callback runs the default
 * WebChromeClient handling first and does nothing more when no listener is set.
 */
package unnamed;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.appwallsdk.view.QQAppWallView;

public class AppWallChromeClient extends WebChromeClient {
    final QQAppWallView view;

    public AppWallChromeClient(QQAppWallView paramQQAppWallView) {
        this.view = paramQQAppWallView;
    }

    public void onProgressChanged(WebView paramWebView, int paramInt) {
        super.onProgressChanged(paramWebView, paramInt);
        if (QQAppWallView.getPageListener(this.view) != null)
            QQAppWallView.getPageListener(this.view).onPageProgressChanged(paramInt);
    }

    public void onReceivedTitle(WebView paramWebView, String paramString) {
        super.onReceivedTitle(paramWebView, paramString);
        if (QQAppWallView.getPageListener(this.view) != null)
            QQAppWallView.getPageListener(this.view).onReceivePageTitle(paramString);
    }
}
