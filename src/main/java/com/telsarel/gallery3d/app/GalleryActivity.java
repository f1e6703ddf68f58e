package com.telsarel.gallery3d.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.util.ThreadPool;

/**
 * What the pages, views and dialogs of the gallery reach through their host activity.
 */
public interface GalleryActivity {

    Context getAndroidContext();

    DataManager getDataManager();

    StateManager getStateManager();

    /**
     * The pool the thumbnails are decoded on; lighter loads go to getSecondaryThreadPool() so they
     * are not queued behind these.
     */
    ThreadPool getThreadPool();

    /**
     * A second pool for the lighter loads (album metadata), so they do not wait behind the
     * thumbnails decoded on getThreadPool().
     */
    ThreadPool getSecondaryThreadPool();

    GLRoot getGLRoot();

    Looper getMainLooper();

    ContentResolver getContentResolver();

    Resources getResources();
}
