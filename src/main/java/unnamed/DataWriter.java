package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Writes a download to its file off the network thread: append() queues a chunk and wakes the
 * SaveThread, which writes the queued chunks in order. finish() stops the thread, writes what is
 * still queued and closes the file. A failed write stops the writer and calls the listener's
 * onDownloadError through the owning task.
 */
public class DataWriter {
    volatile boolean stopped = false;
    final Object lock = new Object();
    /**
     * Raw queue that only ever holds byte[] chunks; finish casts each polled item back.
     */
    final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue(); // byte[] chunks

    private final FileOutputStream out;
    private final AppWallDownloadTask owner;
    private final SaveThread thread;
    private volatile boolean failed = false;
    private long written = 0;

    /**
     * FileOutputStream truncates an existing file, so writing always starts at byte 0. The
     * SaveThread is started here.
     */
    public DataWriter(File file, AppWallDownloadTask owner) throws IOException {
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        this.out = new FileOutputStream(file);
        this.owner = owner;
        this.thread = new SaveThread(this);
        thread.start();
    }

    /**
     * The array is queued by reference, so the caller must not reuse it after appending.
     */
    public void append(byte[] data) {
        synchronized (lock) {
            queue.add(data);
            lock.notifyAll();
        }
    }

    /**
     * Not synchronized. The count is only right if one thread writes at a time; finish writes only
     * after the SaveThread has ended.
     */
    void write(byte[] data) throws IOException {
        out.write(data);
        written += data.length;
    }

    void onWriteError() {
        failed = true;
        if (owner != null) {
            owner.onWriteError();
        }
    }

    public boolean hasFailed() {
        return failed;
    }

    public long getWritten() {
        return written;
    }

    /**
     * Waits for the SaveThread to end, writes the chunks it left and closes the file. Returns true
     * when everything was written.
     */
    public boolean finish() {
        stopped = true;
        // Woken again until it ends: it may have missed a wake-up on its way to wait.
        try {
            while (thread.isAlive()) {
                synchronized (lock) {
                    lock.notifyAll();
                }
                // Bounded join, so each pass notifies again until the thread has ended.
                thread.join(50);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            byte[] data;
            // Stops at the first failure, leaving later chunks unwritten.
            while (!failed && (data = (byte[]) queue.poll()) != null) {
                write(data);
            }
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
        try {
            // Closed even after a failed write, so the file is always released.
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
            failed = true;
        }
        return !failed;
    }
}
