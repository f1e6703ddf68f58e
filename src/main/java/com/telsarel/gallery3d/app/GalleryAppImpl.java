package com.telsarel.gallery3d.app;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.ImageCacheService;
import com.telsarel.gallery3d.util.NotificationUtils;
import com.telsarel.gallery3d.util.ThreadPool;
import com.telsarel.gallery3d.util.UploadDownloadImageManager;
import com.telsarel.http.HttpEngine;
import com.telsarel.http.NetWorkController;
import com.telsarel.net.AppAction;
import com.telsarel.net.CoreManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The application: holds what every screen shares (the data manager with its media sources, the
 * thumbnail cache, the thread pools) and a background executor for short jobs.
 */
public class GalleryAppImpl extends Application implements GalleryApp, AppAction {

    /**
     * Runs the bookkeeping jobs (e.g. saving the transfer lists) one after the other, off the UI
     * thread.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private DataManager dataManager;
    private ImageCacheService imageCacheService;
    private ThreadPool threadPool;
    private ThreadPool secondaryThreadPool;

    /**
     * Jobs run in the order they are sent, on one thread shared by the whole process, so a slow
     * job delays every later one.
     */
    public static void execute(Runnable task) {
        executor.execute(task);
    }

    @Override
    public void onCreate() {
        // Application.onCreate() runs before any activity is created, so these singletons have
        // their context before a screen uses them.
        super.onCreate();
        // The network core (album server, uploads), the JSON request engine and the upload and
        // notification managers all take their context from here.
        CoreManager.getInstance().init(this);
        NetWorkController.init(this);
        NotificationUtils.getInstance().setContext(this);
        UploadDownloadImageManager.getInstance().setContext(this);
    }

    /**
     * The folder downloads go to.
     */
    public String getAppKey() {
        // Built on each call from the external storage root; nothing here creates the folder.
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/tola";
    }

    public Context getContext() {
        return this;
    }

    @Override

    public Context getAndroidContext() {
        return this;
    }

    /**
     * Created on the first call. Being synchronized, threads that race here all get the same
     * instance, and no one sees it before its source map is filled.
     */
    public synchronized DataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new DataManager(this);
            dataManager.initializeSourceMap();
        }
        return dataManager;
    }

    /**
     * Same lazy, synchronized creation as getDataManager().
     */
    public synchronized ImageCacheService getImageCacheService() {
        if (imageCacheService == null) {
            imageCacheService = new ImageCacheService(getAndroidContext());
        }
        return imageCacheService;
    }

    public synchronized ThreadPool getThreadPool() {
        if (threadPool == null) {
            threadPool = new ThreadPool();
        }
        return threadPool;
    }

    /**
     * A separate instance from getThreadPool(), so work on one never waits for the other.
     */
    public synchronized ThreadPool getSecondaryThreadPool() {
        if (secondaryThreadPool == null) {
            secondaryThreadPool = new ThreadPool();
        }
        return secondaryThreadPool;
    }

    /**
     * The JSON request engine (update check, feedback, check-in, statistics upload).
     */
    public HttpEngine getRequestHandler() {
        return HttpEngine.getInstance(null);
    }
}
