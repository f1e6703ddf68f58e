package com.telsarel.gallery3d.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.SelectionManager;

/**
 * One page of the gallery (album set, album, photo...), kept on its activity's StateManager. A
 * page draws through the GL view it sets with setContentPane and gets the activity's life cycle,
 * keys and menus while it is on top.
 */
public abstract class ActivityState {

    /**
     * What a page started for a result hands back to the page that started it.
     */
    static class ResultEntry {
        public int requestCode;
        /**
         * Stays RESULT_CANCELED unless the page calls setStateResult.
         */
        public int resultCode = android.app.Activity.RESULT_CANCELED;
        public Intent resultData;
    }

    /**
     * The activity that hosts this page.
     */
    protected AbstractGalleryActivity galleryContext;

    private Bundle data;

    /**
     * Set when this page was started for a result: what it sets with setStateResult.
     */
    ResultEntry result;

    /**
     * The result of the page this one started, delivered when this page resumes.
     */
    ResultEntry receivedResult;

    protected ActivityState() {
    }

    /**
     * getData returns null until this has run.
     */
    void initialize(AbstractGalleryActivity activity, Bundle data) {
        this.galleryContext = activity;
        this.data = data;
    }

    /**
     * The Bundle the page was started with.
     */
    public Bundle getData() {
        return data;
    }

    protected void setContentPane(GLView content) {
        galleryContext.getGLRoot().setContentPane(content);
    }

    /**
     * Sets what the page that started this one (with startStateForResult) gets back in its
     * onStateResult; ignored when nobody waits for a result.
     */
    protected void setStateResult(int resultCode, Intent data) {
        // result is null unless the page was started for a result, and then the call does nothing.
        if (result == null) {
            return;
        }
        result.resultCode = resultCode;
        result.resultData = data;
    }

    /**
     * Back leaves the page.
     */
    public void onBackPressed() {
        galleryContext.getStateManager().finishState(this);
    }

    void resume() {
        // Cleared before delivery, so each result reaches onStateResult only once.
        ResultEntry entry = receivedResult;
        if (entry != null) {
            receivedResult = null;
            // The result arrives before onResume, so onResume already sees what it changed.
            onStateResult(entry.requestCode, entry.resultCode, entry.resultData);
        }
        // On every resume, so the options menu follows the page now on top.
        galleryContext.invalidateOptionsMenu();
        onResume();
    }

    protected void onCreate(Bundle data, Bundle storedState) {
    }

    protected void onStateResult(int requestCode, int resultCode, Intent data) {
    }

    protected void onSaveState(Bundle outState) {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }

    protected void onConfigurationChanged(Configuration config) {
    }

    protected boolean onCreateMenu(Menu menu) {
        // false: no options menu unless the page overrides this.
        return false;
    }

    protected boolean onMenuSelected(MenuItem item) {
        return false;
    }

    /**
     * Returns true when the page took the key; otherwise the activity handles it.
     */
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Selection mode of the page's items, entered and left from the menus and toolbars.
     */
    public void enterSelectionMode() {
    }

    public void exitSelectionMode() {
    }

    /**
     * Menu actions on the selected items, for pages that offer them.
     */
    public void renameSelectedAlbum() {
    }

    public void showSelectedDetails() {
    }

    /**
     * Whether one of the page's menus is open.
     */
    public boolean isMenuShowing() {
        return false;
    }

    /**
     * Whether the page is in the middle of something (a transition, a load) and takes no touches
     * or clicks of its bars now.
     */
    public boolean isBusy() {
        return false;
    }

    /**
     * The set the page shows, and its selection, for the dialogs that act on them; null on pages
     * that show none.
     */
    public MediaSet getMediaSet() {
        return null;
    }

    public SelectionManager getSelectionManager() {
        return null;
    }

    /**
     * The selection bar's select-all (true) and deselect-all (false), and what follows a change of
     * the selection, for pages that offer them.
     */
    public void selectAll(boolean select) {
    }

    public void onSelectionChanged() {
    }

    /**
     * The menu of the selected items (SpinnerMenu): rebuilt when the selection changes; its play,
     * move, set-as and details entries.
     */
    public void updateMenu() {
    }

    public void playSlideshow() {
    }

    public void moveTo() {
    }

    public void setAs() {
    }

    public void showDetails() {
    }

    /**
     * The share bar: to a shared album, or through a share intent (the flag is true when the
     * intent names the app of the bar's button, false when the user is to pick one).
     */
    public void shareToCircle() {
    }

    public void onShareIntent(Intent intent, boolean transfer) {
    }

    /**
     * The upload dialog (UploadImageDialog): the selected pictures go to the shared album with
     * this id, under this caption.
     */
    public void upload(String title, int albumId) {
    }

    /**
     * The answers of the confirmation dialog (ConfirmationDialog): mode 0 exit, mode 1 clear.
     */
    public void onConfirmExit() {
    }

    public void onConfirmClear() {
    }
}
