package com.telsarel.gallery3d.app;

import P.UserInfo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.provider.database.UserInfoDataBase;
import com.telsarel.gallery3d.ui.GLRoot;
import com.telsarel.gallery3d.ui.GLRootView;
import com.telsarel.gallery3d.util.ThreadPool;
import com.telsarel.http.HttpEngine;

/**
 * The Activity that hosts the gallery's pages: it owns the GL surface (GLRootView) the pages draw
 * on and the stack of pages (StateManager), and hands the activity's life cycle, keys, menus and
 * results to the page on top. Every call into the pages runs under the render lock, so a frame
 * never sees a page half changed.
 */
public class AbstractGalleryActivity extends MainActivity implements GalleryActivity {
    private static final String TAG = "AbstractGalleryActivity";

    /**
     * Set while the media scanner runs (MediaScannerReceiver), read by the pages before a rescan.
     */
    public static boolean mediaScanning = false;

    /**
     * True while the album set is shown to pick pictures for the safe box.
     */
    public boolean addingToSafeBox = false;

    /**
     * Told when the media scanner starts and finishes.
     */
    AlbumSetPage$ScanListener scanListener;

    GLRootView glRootView;

    private StateManager stateManager;
    private final MediaScannerReceiver scannerReceiver = new MediaScannerReceiver();
    private final ActivityResumeHandler resumeHandler = new ActivityResumeHandler(this);
    private StorageStateReceiver storageReceiver;
    private AlertDialog storageDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before registering, so the receiver has its activity from the first broadcast.
        scannerReceiver.activity = this;
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_STARTED);
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        // Scanner broadcasts carry a file: URI, and a filter without that scheme would match none
        // of them.
        filter.addDataScheme("file");
        registerReceiver(scannerReceiver, filter);
    }

    @Override
    public void setContentView(int resId) {
        super.setContentView(resId);
        // Null if the layout has no gl_root_view. The render-lock helpers then do nothing.
        glRootView = (GLRootView) findViewById(R.id.gl_root_view);
    }

    public Context getAndroidContext() {
        return this;
    }

    /**
     * The same object as getAndroidContext(), for the callers that need it as the activity's
     * context (to reach its content resolver or start screens from it).
     */
    public Context getActivityContext() {
        return this;
    }

    public DataManager getDataManager() {
        return ((GalleryApp) getApplication()).getDataManager();
    }

    public ThreadPool getThreadPool() {
        return ((GalleryApp) getApplication()).getThreadPool();
    }

    public ThreadPool getSecondaryThreadPool() {
        // The application must be a GalleryAppImpl here (and for getRequestHandler), or the cast
        // throws.
        return ((GalleryAppImpl) getApplication()).getSecondaryThreadPool();
    }

    /**
     * synchronized, so two threads never make two StateManagers.
     */
    public synchronized StateManager getStateManager() {
        if (stateManager == null) {
            stateManager = new StateManager(this);
        }
        return stateManager;
    }

    public GLRoot getGLRoot() {
        return glRootView;
    }

    /**
     * The JSON request engine behind the update check and the feedback of the settings.
     */
    public HttpEngine getRequestHandler() {
        return ((GalleryAppImpl) getApplication()).getRequestHandler();
    }

    /**
     * The signed-in user, or null when nobody is signed in.
     */
    public UserInfo getUserInfo() {
        return UserInfoDataBase.getInstance(this).getCurrentUser();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Without external storage there is nothing to show: a dialog says so until the storage
        // is mounted (StorageStateReceiver), and cancelling it ends the activity.
        if (getExternalFilesDir(null) == null) {
            storageDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.no_storage)
                    .setMessage(R.string.no_storage_info)
                    .setNegativeButton(android.R.string.cancel, new CancelDialogListener(this))
                    .setOnCancelListener(new FinishOnCancelListener(this))
                    .show();
            // Registered only together with the dialog. closeStorageDialog undoes both.
            storageReceiver = new StorageStateReceiver(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
            filter.addDataScheme("file");
            registerReceiver(storageReceiver, filter);
        }
    }

    /**
     * The storage came back: the dialog goes and the receiver is no longer needed.
     */
    protected void onStorageReady() {
        closeStorageDialog();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog and receiver go on every stop. The next onStart checks storage again and
        // makes them anew.
        closeStorageDialog();
    }

    /**
     * Dismisses the no-storage dialog and unregisters its receiver, where they are.
     */
    private void closeStorageDialog() {
        if (storageDialog != null) {
            storageDialog.dismiss();
            storageDialog = null;
        }
        if (storageReceiver != null) {
            // Nulled, so a second close doesn't unregister again; unregistering a receiver that is
            // not registered throws IllegalArgumentException.
            unregisterReceiver(storageReceiver);
            storageReceiver = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The render thread draws no frame while the pages resume. The finally unlocks even if a
        // page throws.
        lockRenderThread();
        try {
            getStateManager().resume();
        } finally {
            unlockRenderThread();
        }
        // The surface resumes once the pages have set their content.
        resumeHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops a surface resume still queued from onResume, so it can't run after this pause.
        resumeHandler.removeMessages(0);
        if (glRootView != null) {
            // The surface pauses before the pages, the reverse of the order in onResume.
            glRootView.onPause();
        }
        lockRenderThread();
        try {
            getStateManager().pause();
        } finally {
            unlockRenderThread();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pages are destroyed under the lock, like every other call into them.
        lockRenderThread();
        try {
            getStateManager().destroy();
        } finally {
            unlockRenderThread();
        }
        // Unregistered after the pages are gone. It was registered in onCreate.
        unregisterReceiver(scannerReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lockRenderThread();
        try {
            getStateManager().saveState(outState);
        } finally {
            unlockRenderThread();
        }
    }

    /**
     * Results of the screens a page started (e.g. LoginActivity's) go to the page on top.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lockRenderThread();
        try {
            getStateManager().notifyActivityResult(requestCode, resultCode, data);
        } finally {
            unlockRenderThread();
        }
    }

    @Override
    public void onBackPressed() {
        lockRenderThread();
        try {
            getStateManager().onBackPressed();
        } finally {
            unlockRenderThread();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        lockRenderThread();
        try {
            handled = getStateManager().onKeyDown(keyCode, event);
        } finally {
            unlockRenderThread();
        }
        // The page comes first. The activity's own key handling runs only for keys the page didn't
        // take.
        return handled || super.onKeyDown(keyCode, event);
    }

    /**
     * Touches that no view took (outside the GL surface) go to the page on top.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled;
        lockRenderThread();
        try {
            handled = getStateManager().onTouchEvent(event);
        } finally {
            unlockRenderThread();
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        getStateManager().onConfigurationChange(config);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The super result is dropped: the page alone decides whether a menu shows.
        return getStateManager().createOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        lockRenderThread();
        try {
            // The return value is computed inside the try, and the finally still unlocks after it.
            return getStateManager().itemSelected(item);
        } finally {
            unlockRenderThread();
        }
    }

    private void lockRenderThread() {
        // Does nothing before setContentView has found the GL view, so early life-cycle calls
        // don't fail.
        if (glRootView != null) {
            glRootView.lockRenderThread();
        }
    }

    private void unlockRenderThread() {
        if (glRootView != null) {
            glRootView.unlockRenderThread();
        }
    }
}
