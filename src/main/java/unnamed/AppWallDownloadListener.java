package unnamed;

import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.tencent.appwallsdk.service.DownloadService;
import com.tencent.appwallsdk.view.QQAppWallView;

import java.io.File;

/**
 * A download link followed in the app wall's page: starts the download through the download
 * service, as the page's own startDownload does, unless the same url is still downloading.
 */
public class AppWallDownloadListener implements DownloadListener {
    final QQAppWallView view;

    public AppWallDownloadListener(QQAppWallView view) {
        this.view = view;
    }

    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        AppWallManager manager = AppWallManager.getInstance();
        AppWallDownloadTask running = manager.getTask(url);
        // An ended task for the url is replaced; only a live one blocks a new start.
        if (running != null && !running.isEnded()) {
            Toast.makeText(view.getContext(), manager.getStringId("qqappwall_task_exist"),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // A file left by an earlier attempt is removed so the new download starts from nothing.
        File old = new File(FilePaths.getDownloadFilePath(url));
        if (old.exists()) {
            old.delete();
        }
        String name = URLUtil.guessFileName(url, contentDisposition, mimetype);
        // An unknown length (-1) becomes 0; a length above Integer.MAX_VALUE wraps when cast.
        AppWallDownloadTask task = new AppWallDownloadTask(url, 0, 0,
                contentLength > 0 ? (int) contentLength : 0, "", name);
        // Registered before the service starts, because onStartCommand looks the task up by url.
        manager.addTask(url, task);
        DownloadService.startDownload(url);
    }
}
