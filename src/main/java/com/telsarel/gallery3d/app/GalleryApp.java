package com.telsarel.gallery3d.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.os.Looper;

import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.ImageCacheService;
import com.telsarel.gallery3d.util.ThreadPool;

/**
 * What the media data layer reaches through the application: the data manager with its sources,
 * the thumbnail cache, the thread pool and the plain Android context pieces.
 */
public interface GalleryApp {

    DataManager getDataManager();

    /**
     * The thumbnail cache shared by every screen; GalleryAppImpl creates it on the first call.
     */
    ImageCacheService getImageCacheService();

    ThreadPool getThreadPool();

    Context getAndroidContext();

    Looper getMainLooper();

    ContentResolver getContentResolver();

    Resources getResources();
}
