/*
 * Runnable that passes its stored QQAppWallView to QQAppWallView.setupWebView when run.
 */
package unnamed;

import com.tencent.appwallsdk.view.QQAppWallView;

public class ViewInitTask implements Runnable {
    final QQAppWallView view;

    public ViewInitTask(QQAppWallView paramQQAppWallView) {
        this.view = paramQQAppWallView;
    }

    public void run() {
        QQAppWallView.setupWebView(this.view);
    }
}
