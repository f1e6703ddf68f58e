/*
 * Tracks one app download through its states and saves the response body to a file chosen per url.
 * onStart, onResponse and onError, overridden from AppWallHttpTask, move state from waiting
 * through started and downloading to finished, failed or cancelled. Chunks read on the network
 * thread are handed to a DataWriter, whose own thread can flag a failed write back through
 * onWriteError.
 */
package unnamed;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * One app download started from the app wall: the app's facts as the page gave them, and its
 * state. run() (AppWallHttpTask) fetches the url; the body goes to FilePaths.getDownloadFilePath(url)
 * through a DataWriter, with progress and the outcome reported to the listener.
 */
public class AppWallDownloadTask extends AppWallHttpTask {
    public static final int STATE_WAITING = 0;
    public static final int STATE_STARTED = 1;
    public static final int STATE_DOWNLOADING = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_FAILED = 4;
    public static final int STATE_CANCELLED = 5;

    public final String url;
    public final int appId;
    public final int versionCode;
    public final int versionSize;
    public final String versionName;
    public final String appName;
    /**
     * Written on the download thread and by cancel(), which can be called from another thread;
     * volatile so isEnded sees the latest value.
     */
    public volatile int state = STATE_WAITING;
    public volatile int downloaded = 0;
    public volatile int total = 0;
    public final String filePath;

    /**
     * Set by onWriteError from the DataWriter's thread or by a read error here; once true, the
     * read loop stops and the download ends as failed unless it was cancelled.
     */
    private volatile boolean writeFailed = false;

    public AppWallDownloadTask(String url, int appId, int versionCode, int versionSize,
            String versionName, String appName) {
        this.url = url;
        this.appId = appId;
        this.versionCode = versionCode;
        this.versionSize = versionSize;
        this.versionName = versionName;
        this.appName = appName;
        this.filePath = FilePaths.getDownloadFilePath(url);
        setRequest(url, null);
    }

    /**
     * Finished, failed or cancelled.
     */
    public boolean isEnded() {
        return state == STATE_FINISHED || state == STATE_FAILED || state == STATE_CANCELLED;
    }

    public void cancel() {
        setCancelled(true);
        state = STATE_CANCELLED;
    }

    @Override
    protected void onStart() {
        state = STATE_STARTED;
    }

    @Override
    protected void onResponse(HttpResponse response) {
        HttpEntity entity = response.getEntity();
        long length = entity == null ? -1 : entity.getContentLength();
        // A positive Content-Length wins; otherwise the size the page gave is used, so length -1
        // with versionSize 5000 gives a total of 5000.
        total = length > 0 ? (int) length : versionSize;
        state = STATE_DOWNLOADING;
        DataWriter writer = null;
        InputStream in = null;
        try {
            writer = new DataWriter(new File(filePath), this);
            in = entity == null ? null : entity.getContent();
            if (in != null) {
                byte[] buf = new byte[8192];
                int n;
                while (!isCancelled() && !writeFailed && (n = in.read(buf)) > 0) {
                    // A copy is needed because buf is reused by the next read while this chunk may
                    // still wait in the writer's queue.
                    writer.append(Arrays.copyOf(buf, n));
                    downloaded += n;
                    if (listener != null) {
                        listener.onProgressUpdate(url, downloaded, total);
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            writeFailed = true;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // finish() is evaluated before writeFailed, so the file is closed even after a failed
        // write; a null writer, whose file could not be opened, counts as incomplete.
        boolean complete = writer != null && writer.finish() && !writeFailed;
        if (isCancelled()) {
            state = STATE_CANCELLED;
            // The file was already closed by finish() above, so the partial download can be
            // removed.
            new File(filePath).delete();
        } else if (complete) {
            state = STATE_FINISHED;
            if (listener != null) {
                listener.onDownloadFinish(url, filePath);
            }
        } else {
            onError();
        }
    }

    /**
     * Called by the DataWriter's thread when a write fails; the download then stops.
     */
    void onWriteError() {
        writeFailed = true;
    }

    @Override
    protected void onError() {
        // Keeps a cancel during the request from being reported to the listener as a failure.
        if (isCancelled()) {
            state = STATE_CANCELLED;
            return;
        }
        state = STATE_FAILED;
        if (listener != null) {
            listener.onDownloadError(url, STATE_FAILED, "download failed");
        }
    }
}
