/*
 * Shows the photos of one network album as a grid page in the gallery's state stack, and handles
 * taps, long presses, the top menu and the action bar around that grid. onCreate builds the views
 * and binds a NetAlbumDataAdapter to the media set named by the "media-path" argument. onResume
 * and onPause start and stop that adapter and the grid, and onPause also cancels running work.
 * Long presses, and taps in selection mode, toggle items in the SelectionManager; the action bar,
 * tools bar and top menu then show that selection. Share, set as, slideshow, details and transfer
 * act on that shared selection. Results from the photo and slideshow pages return through
 * onStateResult, which turns a photo index back into a grid slot index by adding cluster header
 * slots.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.data.MediaSet$SyncListener;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.circle.ConfirmationDialog;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.NetAlbum;
import com.telsarel.gallery3d.data.NetAlbumSet;
import com.telsarel.gallery3d.data.NetImage;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.data.UploadDownloadInfo;
import com.telsarel.gallery3d.provider.database.UserInfoDataBase;
import com.telsarel.gallery3d.ui.ActionExecutor;
import com.telsarel.gallery3d.ui.ContentDialog;
import com.telsarel.gallery3d.ui.DetailsHelper;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.GridDrawer;
import com.telsarel.gallery3d.ui.HighlightDrawer;
import com.telsarel.gallery3d.ui.MovetoDialog;
import com.telsarel.gallery3d.ui.NetAlbumView;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.ProgressLayout;
import com.telsarel.gallery3d.ui.SelectionManager;
import com.telsarel.gallery3d.ui.SelectionManager$SelectionListener;
import com.telsarel.gallery3d.ui.StaticBackground;
import com.telsarel.gallery3d.ui.TopMenu;
import com.telsarel.gallery3d.util.BitmapUtils;
import com.telsarel.gallery3d.util.CoverHelper;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.GalleryUtils;
import com.telsarel.gallery3d.util.MediaSetUtils;
import com.telsarel.gallery3d.util.UploadDownloadImageManager;
import com.telsarel.http.Statistics;
import com.telsarel.photoeditor.PhotoSaver;
import com.telsarel.support.widget.AlbumPageAction;
import com.telsarel.support.widget.TencentActionBar;
import com.telsarel.support.widget.TolaShareBar;
import com.telsarel.support.widget.TolaToolsBar;

import java.util.ArrayList;
import java.util.Random;

/**
 * Implements both listener interfaces; the selection listener is registered on its own
 * SelectionManager in initViews, and onSelectionModeChange reacts to mode codes 1 to 4.
 */
public class NetAlbumPage extends ActivityState implements
        MediaSet$SyncListener, SelectionManager$SelectionListener {
    private static final String TAG = "AlbumPage";
    /**
     * Put in the slideshow bundle with the value true by playSlideshow.
     */
    private static final String KEY_SLIDESHOW_REPEAT = "repeat";

    /**
     * Request codes given to startStateForResult and matched again in onStateResult, which also
     * handles a literal code 4.
     */
    private static final int REQUEST_SLIDESHOW = 1;
    private static final int REQUEST_PHOTO = 2;
    private static final int REQUEST_DO_ANIMATION = 3;

    /**
     * Static, so every onCreate replaces it and it points at the handler of the most recently
     * created page.
     */
    public static Handler mainHandler;
    /**
     * Built while the page itself is still being constructed, so the view holds this page from the
     * start.
     */
    private GLView rootView = new NetAlbumGLView(this);
    NetAlbumView albumView;
    private NetAlbumDetailsSource contentAdapter;
    private ActionExecutor actionExecutor;
    private ProgressDialog progressDialog;
    ConfirmationDialog confirmationDialog;

    /**
     * True between onResume and onPause.
     */
    boolean isActive = false;
    private TencentActionBar actionBar;
    private AlbumPageAction pageAction;
    StaticBackground staticBackground;
    public SelectionManager selectionManager;
    /**
     * Read from "which_page" in onCreate; the value 10 turns on label, selection count and toggle
     * handling in the action bar.
     */
    private int pageType;
    private UserInfoDataBase userInfoDataBase;
    public String emptyName;

    /**
     * onPause cancels this future and blocks until it is done before dismissing the progress
     * dialog.
     */
    private Future loadingFuture;
    private NetAlbumLoadingListener dataListener;
    private Path mediaSetPath;
    ProgressLayout progressLayout;

    private int photoIndex = 0;
    /**
     * Cancelled and cleared in onPause.
     */
    Future pendingTask = null;
    private ActionExecutor$ProgressListener progressListener = new NetAlbumProgressListener(this);
    /**
     * When true, onLongTap returns at once.
     */
    boolean clicksDisabled;
    private View.OnClickListener actionClickListener = new NetAlbumRefreshListener(this);
    private View.OnClickListener toolsClickListener = new NetAlbumActionClickListener(this);
    /**
     * Filled in by updateTitle and shown as the action bar label.
     */
    String albumTitle = null;
    View.OnClickListener actionBarClickListener = new NetAlbumBackListener(this);
    private View.OnClickListener menuClickListener = new NetAlbumActionListener(this);
    View.OnClickListener topMenuClickListener = new NetworkClickListener(this);

    private TolaShareBar shareBar;
    private TolaToolsBar toolsBar;
    /**
     * Built collapsed in initTopMenu; the menu key toggles it, and any touch or back press
     * collapses it when it is expanded.
     */
    TopMenu v4Menu;
    MediaSet mediaSet;
    Vibrator vibrator;
    DetailsHelper detailsHelper;
    DataManager dataManager;
    NetAlbumDataAdapter dataAdapter;
    private boolean clusterMenu;
    float spacingRatio;
    /**
     * While true, taps move the highlight and reload details instead of opening items, and back
     * leaves this mode first.
     */
    boolean inHighlightMode;
    GridDrawer gridDrawer;
    HighlightDrawer highlightDrawer;
    CoverHelper coverHelper;

    /**
     * Needs mediaSet to be a NetAlbum, or the cast throws ClassCastException. The three keys are
     * read back by loadMediaSet; "is_combin" is always false here, so that repeated lookup is
     * skipped on restore.
     */
    @Override
    protected void onSaveState(Bundle outBundle) {
        outBundle.putBoolean("is_combin", false);
        outBundle.putString("file_path", ((NetAlbum) mediaSet).getFilePath());
        outBundle.putString("file_name", mediaSet.getName());
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU)
            v4Menu.toggle();
        return keyCode == KeyEvent.KEYCODE_MENU;
    }

    @Override
    protected boolean onCreateMenu(Menu menu) {
        return false;
    }

    @Override
    protected boolean onMenuSelected(MenuItem item) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (v4Menu.isExpanded())
            v4Menu.collapse();
        return true;
    }

    @Override
    protected void onCreate(Bundle data, Bundle stateData) {
        spacingRatio = GalleryUtils.dpToPixel(0.3f);

        pageType = data.getInt("which_page");
        initToolsBar();
        initTopMenu();
        initViews();
        initActionBar();
        loadMediaSet(data, stateData);

        clusterMenu = data.getBoolean("cluster-menu", false);
        contentAdapter = new NetAlbumDetailsSource(NetAlbumPage.this);
        vibrator = (Vibrator) galleryContext.getAndroidContext().getSystemService(
                Context.VIBRATOR_SERVICE);
        dataManager = galleryContext.getDataManager();
        restoreScrollPosition(data);

        // Runs after loadMediaSet, once selectionManager has its source media set.
        if (data.getBoolean("auto-select-all")) {
            selectionManager.selectAll();
        }
        mainHandler = new NetAlbumPageHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        TopMenu v3Menu = new TopMenu((Activity) galleryContext,
                selectionManager, 0);
        v3Menu.setLeftClickListener(null);
        v3Menu.setRightClickListener(topMenuClickListener);
        hideFooterViews();
        updateTitle();
        updateActionBar();
        resetTopMenu();
        isActive = true;
        setContentPane(rootView);
        String givenPath = getData().getString("media-path");

        // When this flag is set, the mediaSet field is looked up again by its path string, made
        // active and reloaded.
        if (getData().getBoolean("GLOABLE_STATE_CHANGE")) {
            mediaSet = galleryContext.getDataManager().getMediaSetWithArgs(
                    givenPath, null);
            mediaSet.setActive(true);
            mediaSet.reload();
        }
        dataAdapter.setInitialized(false);
        albumView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        clearTopMenu();
        if (selectionManager.inSelectionMode())
            exitSelectionMode();
        dataAdapter.stop();
        albumView.pause();
        DetailsHelper.pause();
        // The loading future is cancelled and waited for. The progress dialog is only
        // dismissed when a load was in flight.
        if (loadingFuture != null) {
            loadingFuture.cancel();
            loadingFuture.waitDone();
            if (null != progressDialog) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
        // Cleared after cancelling, so a later pause does not cancel the same task twice.
        if (null != pendingTask) {
            pendingTask.cancel();
            pendingTask = null;
        }
        actionExecutor.cancelAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataAdapter != null) {
            albumView.release();
            dataAdapter.setLoadingListener((LoadingListener) null);
        }
        actionExecutor.cancelAll();
    }

    /**
     * The activity layout must contain both ids, or setVisibility is called on a null view.
     */
    private void hideFooterViews() {
        Activity activity = (Activity) galleryContext;
        final View tipPhotosbackup = activity
                .findViewById(R.id.tip_photos_backup);
        final View descriptionLine = activity
                .findViewById(R.id.photos_description_line);

        tipPhotosbackup.setVisibility(View.GONE);
        descriptionLine.setVisibility(View.GONE);
    }

    private void initActionBar() {
        actionBar = (TencentActionBar) ((Activity) galleryContext)
                .findViewById(R.id.tencent_ActionBar);
        actionBar.setOnClickListener(actionBarClickListener);
        pageAction = new AlbumPageAction(galleryContext, this);
    }

    /**
     * The user database is fetched lazily on first use and then kept. The action bar is cleared
     * and rebuilt holding only pageAction, and the activity is locked to portrait.
     */
    private void updateActionBar() {
        if (userInfoDataBase == null) {
            userInfoDataBase = UserInfoDataBase.getInstance(galleryContext
                    .getAndroidContext());
        }
        toolsBar.setupBar(galleryContext, pageType, toolsClickListener);
        ((Activity) galleryContext)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        actionBar.removeAll();

        actionBar.addAction(pageAction);
        // Only in click-select mode on page type 10 does the bar lose its background and show the
        // selection count.
        if (selectionManager.isClickSelectMode()) {
            switch (pageType) {
            case 10:
                actionBar.setBackgroundDrawable(null);
                pageAction.setSelectionCount(selectionManager.getSelectedCount(),
                        selectionManager.inSelectionMode());
                break;
            default:
                break;
            }
        }

        // The label shows albumTitle together with whether selection mode is on.
        if (pageType == 10) {
            pageAction.setLabelText(albumTitle, selectionManager.inSelectionMode());
            pageAction
                    .setActionListener((View.OnClickListener) null);
        }
        // Outside selection mode the action button refreshes the album.
        pageAction.setActionListener(selectionManager.inSelectionMode() ? null
                : actionClickListener);
        actionBar.setVisibility(View.VISIBLE);
    }

    /**
     * The background is added to rootView before albumView, so the grid is added on top of it.
     */
    private void initViews() {
        staticBackground = new StaticBackground((Context) galleryContext);
        rootView.addComponent(staticBackground);

        shareBar = new TolaShareBar(galleryContext, this);

        selectionManager = new SelectionManager(galleryContext, false);
        selectionManager.setSelectionListener(this);
        gridDrawer = new GridDrawer((Context) galleryContext, selectionManager);
        Config$NetAlbumPage config = Config$NetAlbumPage.get((Context) galleryContext);
        albumView = new NetAlbumView(galleryContext, config.labelSpec,
                config.slotViewSpec, this, 0, 10);
        actionExecutor = new ActionExecutor(galleryContext, selectionManager);

        albumView.setSelectionDrawer(gridDrawer);
        rootView.addComponent(albumView);
        albumView.setListener(new NetAlbumSlotListener(this));
        // The dialog gets this page as its callback, so confirming reaches onConfirmExit or
        // onConfirmClear.
        confirmationDialog = new ConfirmationDialog(galleryContext
                .getAndroidContext(), this);
        progressLayout = (ProgressLayout) ((Activity) galleryContext)
                .findViewById(R.id.progress_layout);
    }

    /**
     * Passes selectionManager as it is at this point in onCreate, which runs before initViews.
     */
    private void initTopMenu() {
        v4Menu = new TopMenu((Activity) galleryContext, selectionManager,
                3);
        v4Menu.collapse();
    }

    /**
     * The counterpart of clearTopMenu: onResume and onLeaveSelection wire the listeners back on,
     * while onPause and onEnterSelection hide the menu and remove them.
     */
    private void resetTopMenu() {
        v4Menu.resetState();
        v4Menu.setContentClickListener(menuClickListener);
        v4Menu.setLeftClickListener(null);
        v4Menu.setRightClickListener(topMenuClickListener);
    }

    private void clearTopMenu() {
        v4Menu.hide();
        v4Menu.setLeftClickListener(null);
        v4Menu.setRightClickListener(null);
    }

    /**
     * Camera and download albums take a fixed string resource; any other album takes its name from
     * NetAlbumSet, looked up by circle id.
     */
    private void updateTitle() {
        if (MediaSetUtils.isCameraAlbum(mediaSet.getPath())) {
            albumTitle = galleryContext.getResources().getString(
                    R.string.with_camera_title);
        } else if (MediaSetUtils.isDownloadAlbum(mediaSet.getPath())) {
            albumTitle = galleryContext.getResources().getString(
                    R.string.download_title);
        } else {
            albumTitle = NetAlbumSet.getAlbumName(galleryContext.getContentResolver(),
                    mediaSet.getCircleId());
        }
    }

    private void initToolsBar() {
        toolsBar = (TolaToolsBar) ((Activity) galleryContext)
                .findViewById(R.id.tools_bar);
    }

    /**
     * Used after returning from the photo page and reads the positions that onSingleTapUp saved
     * with savePositions before it opened that page.
     */
    private void restorePosition() {
        PositionRepository repository = PositionRepository.getInstance(galleryContext);
        albumView.setLoadedListener(new NetAlbumPositionProvider(this, repository));
    }

    private void restoreScrollPosition(Bundle data) {
        PositionRepository repository = PositionRepository.getInstance(galleryContext);
        // setCenter is null when data is null or has no "set-center" key.
        int[] setCenter = data == null ? null : data.getIntArray("set-center");
        Random random = new Random();
        albumView.setLoadedListener(new NetAlbumRandomPositionProvider(this, repository, setCenter, random));
    }

    private String getMimeType(int type) {
        switch (type) {
        case 2:
            return "image/*";
        case 4:
            return "video/*";
        default:
            return "*/*";
        }
    }

    /**
     * Hides the details and puts gridDrawer back as the selection drawer, then redraws the grid.
     */
    private void exitHighlightMode() {
        inHighlightMode = false;
        detailsHelper.hide();
        albumView.setSelectionDrawer(gridDrawer);
        albumView.invalidate();
    }

    final void clearSelection() {
        selectionManager.setHighlightPath(null);
        albumView.invalidate();
    }

    /**
     * Callers need at least one selected path; on an empty list, get(0) throws
     * IndexOutOfBoundsException.
     */
    private Path getFirstSelectedPath() {
        ArrayList<Path> list = selectionManager.getSelected(true);
        return list.get(0);
    }

    /**
     * The intent carries the content URI and wildcard MIME type of the first selected item only.
     */
    private Intent createIntent(String action) {
        DataManager manager = galleryContext.getDataManager();
        Path path = getFirstSelectedPath();
        String mimeType = getMimeType(manager.getMediaType(path));
        return new Intent(action).setDataAndType(manager.getContentUri(path),
                mimeType);
    }

    /**
     * Shows the slot pressed; a slot without a loaded item presses a null path.
     */
    void toggleSelectionAt(int index) {
        MediaItem item = dataAdapter.getItem(index);
        Path itemPath = item == null ? null : item.getPath();
        selectionManager.setHighlightPath(itemPath);
        albumView.invalidate();
    }

    /**
     * A first long press outside selection mode starts selection with the pressed item. It is
     * ignored while clicks are disabled or selection is already on, and in highlight mode it acts
     * as a tap.
     */
    public void onLongTap(final int index, int clusterIndex) {
        if (clicksDisabled || selectionManager.inSelectionMode())
            return;
        if (inHighlightMode) {
            onSingleTapUp(index, -1);
        } else {
            MediaItem item = dataAdapter.getItem(index);
            if (item == null)
                return;
            v4Menu.showWithAnimation(selectionManager.isAllSelected());
            selectionManager.setSelectionMode(true);
            hideToolsBar();
            // Must follow hideToolsBar, because hideToolsBar runs onEnterSelection, which calls
            // leaveSelectionMode.
            selectionManager.enterSelectionMode();
            selectItem(item.getPath(), index, clusterIndex);
            updateSelectionButtons(selectionManager.isAllSelected());
            updateSelectionBar();
            albumView.invalidate();
        }
    }

    /**
     * Four cases: in highlight mode the highlight moves; outside selection mode the item opens; in
     * selection mode with nothing selected, selection is entered again and the item toggled;
     * otherwise the item is just toggled.
     */
    public void onSingleTapUp(int index, int clusterIndex) {
        MediaItem item = dataAdapter.getItem(index);
        if (item == null) {
            TLog.w(TAG, "item not ready yet, ignore the click");
            return;
        }
        if (inHighlightMode) {
            highlightDrawer.setHighlightItem(item.getPath());
            detailsHelper.reloadDetails(index);
        } else if (!selectionManager.inSelectionMode()) {
            // Items whose supported operations include bit 0x80 (videos) are played from their
            // URI, with their name; all other items go through the state manager, so the photo page
            // can report back an index on return.
            boolean isNetItem = (item.getSupportedOperations() & 0x80) != 0;
            // Items with that bit set open through NetPhotoPage.openNetPhoto with their playback
            // URI and name, and no result comes back.
            if (isNetItem) {
                NetPhotoPage.openNetPhoto((Activity) galleryContext, item.getPlaybackUri(),
                        item.getName());
            } else {
                // The index passed on skips the cluster header slots
                if (clusterIndex >= 0 && index > 0) {
                    // Example: slot 5 in cluster 1 gives 5 - (1 + 1) = 3. mapToClusterIndex adds
                    // the header slots back when the photo page returns.
                    index -= (1 + clusterIndex);
                }
                Bundle cookie = new Bundle();
                // Positions are saved before leaving, so restorePosition can restore them in
                // onStateResult.
                albumView.savePositions(PositionRepository.getInstance(galleryContext));
                cookie.putInt("index-hint", index);
                cookie.putInt("index-cluster", clusterIndex);
                cookie.putString("media-set-path", mediaSetPath.toString());
                cookie.putString("media-item-path", item.getPath().toString());
                cookie.putInt("which_page", 10);
                galleryContext.getStateManager().startStateForResult(NetPhotoPage.class, REQUEST_PHOTO,
                        cookie);
            }
        } else if (selectionManager.getSelectedCount() == 0) {
            selectionManager.enterSelectionMode();
            selectItem(item.getPath(), index, clusterIndex);
            updateSelectionButtons(selectionManager.isAllSelected());
            albumView.invalidate();
        } else {
            selectItem(item.getPath(), index, clusterIndex);
            updateSelectionButtons(selectionManager.isAllSelected());
            albumView.invalidate();
        }
        // In click-select mode every tap refreshes the bar counts and the all-selected indicator
        // of the top menu.
        if (selectionManager.isClickSelectMode()) {
            updateSelectionBar();
            v4Menu.setIndicatorChecked(selectionManager.isAllSelected());
        }
    }

    // The slot and the cluster of the item a tap selected last, read back as the clicked item's
    // row and column.
    private int clickedRow = -1;
    private int clickedColumn = -1;

    /**
     * Toggles rather than sets, so tapping a selected item clears it; the slot and cluster are
     * kept for playSlideshow and showDetails.
     */
    private void selectItem(Path path, int index, int clusterIndex) {
        selectionManager.toggleSelection(path);
        clickedRow = index;
        clickedColumn = clusterIndex;
    }

    // Returns the number of cluster header slots that precede the given photo index
    private int mapToClusterIndex(int photoIndex) {
        int clusterIndex = 0;
        int clusterCount = mediaSet.getSubMediaSetCount(true);
        // Example: clusters of 3 and 4 items with photoIndex 4 add up to 3 (not at least 5), then
        // 7 (break at cluster 1), so 2 is returned. With one cluster 1 is returned, with none 0,
        // and an index past every cluster gives clusterCount + 1.
        if (clusterCount > 1) {
            int clusterIndexPosition = 0;
            for (; clusterIndex < clusterCount; clusterIndex++) {
                clusterIndexPosition += mediaSet.getSubMediaSet(clusterIndex,
                        true).getTotalMediaItemCount();
                if (clusterIndexPosition >= photoIndex + 1) {
                    break;
                }
            }
            return clusterIndex + 1;
        }
        return clusterCount;
    }

    @Override
    protected void onStateResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case REQUEST_SLIDESHOW: {
            if (data != null) {
                photoIndex = data.getIntExtra("photo-index", 0);
                // Wraps once when the index is at least the item count: with 10 items, index 12
                // becomes 2.
                if (photoIndex >= mediaSet.getTotalMediaItemCount()) {
                    photoIndex = photoIndex - mediaSet.getTotalMediaItemCount();
                }
                photoIndex += mapToClusterIndex(photoIndex);
                albumView.scrollToIndex(photoIndex);
            }
            break;
        }
        case REQUEST_PHOTO: {
            if (data != null) {
                photoIndex = data.getIntExtra("index-hint", 0);
                // A reload starts only when the photo page reports "action-done" and no reload is
                // already running.
                if (data.getBooleanExtra("action-done", false)) {
                    if (dataListener != null && !dataListener.isReloading()) {
                        dataListener.reload();
                    }
                }
                photoIndex += mapToClusterIndex(photoIndex);
                albumView.scrollToIndex(photoIndex);
                restorePosition();
            }
            break;
        }
        case REQUEST_DO_ANIMATION: {
            restoreScrollPosition(null);
            break;
        }
        case 4: {
            if (3 == resultCode) {
                onBackPressed();
            }
            break;
        }
        default:
            break;
        }
    }

    @Override
    public void onShareIntent(Intent intent, boolean mIsLocalFile) {
        super.onShareIntent(intent, mIsLocalFile);
        if (selectionManager.inSelectionMode()) {
            exitSelectionMode();
        }
        if (mIsLocalFile) {
            galleryContext.getAndroidContext().startActivity(intent);
        } else {
            String title = galleryContext.getResources().getString(
                    R.string.context_menu_share);
            Intent chooser = Intent.createChooser(intent, title);
            galleryContext.getAndroidContext().startActivity(chooser);
        }
    }

    @Override
    public void onBackPressed() {
        if (v4Menu.isExpanded()) {
            v4Menu.collapse();
        } else if (inHighlightMode) {
            exitHighlightMode();
        } else if (selectionManager.inSelectionMode()) {
            // When everything is selected, deselectAll runs first so the top menu indicator is
            // unchecked before leaving.
            if (selectionManager.isAllSelected()) {
                selectionManager.deselectAll();
                v4Menu.setIndicatorChecked(selectionManager.isAllSelected());
            }
            exitSelectionMode();
        } else {
            v4Menu.hide();
            v4Menu.setRightClickListener(null);
            // Before the page leaves, its album is removed from the pending albums in the user
            // database by circle id.
            UserInfoDataBase.getInstance(galleryContext.getAndroidContext()).removePendingAlbum(mediaSet.getCircleId());
            super.onBackPressed();
        }
    }

    /**
     * Hides the top menu, turns click-select mode off and auto-leave on, then leaves selection
     * mode.
     */
    public void onEnterSelection() {
        clearTopMenu();

        selectionManager.setSelectionMode(false);
        selectionManager.setAutoLeaveSelectionMode(true);
        selectionManager.leaveSelectionMode();
    }

    /**
     * Wires the top menu back up, clears any selection, and in click-select mode turns auto-leave
     * off. The action button goes back to refreshing the album.
     */
    public void onLeaveSelection() {
        resetTopMenu();
        if (selectionManager.inSelectionMode()) {
            if (selectionManager.isAllSelected()) {
                selectionManager.deselectAll();
            }
            selectionManager.deselectAll();
        }
        if (selectionManager.isClickSelectMode()) {
            selectionManager.setSelectionMode(true);
            selectionManager.setAutoLeaveSelectionMode(false);
        }
        v4Menu.restoreClickListeners();
        pageAction
                .setActionListener(actionClickListener);

        albumView.invalidate();
    }

    public void cancelSelection() {
        exitSelectionMode();
    }

    /**
     * Passes inSelectionMode() as the second argument of setSelectionCount, the same one
     * updateSelectionBar passes.
     */
    public void startSelection() {
        hideToolsBar();
        int clickSize = selectionManager.getSelectedCount();
        boolean mIsAllSelected = selectionManager.inSelectionMode();
        pageAction
                .setActionListener((View.OnClickListener) null);
        pageAction.setSelectionCount(clickSize, mIsAllSelected);
        getAlbumView().invalidate();
    }

    /**
     * Makes the tools bar visible through setBarVisibility, then runs onEnterSelection.
     */
    public void hideToolsBar() {
        toolsBar.setBarVisibility(View.VISIBLE);
        onEnterSelection();
    }

    /**
     * The title of the action bar or its action button (NetAlbumRefreshListener) was tapped: the
     * album is brought up to date with the album server.
     */
    public void onActionBarClick() {
        CirclePush.getInstance(galleryContext.getAndroidContext()).startUpdate();
    }

    /**
     * Safe to call repeatedly, since the field is cleared after the first dismiss.
     */
    void dismissDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Hides the progress layout found in initViews.
     */
    void dismissProgress() {
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Shows the album as it is now: its title is read again and the grid redrawn.
     */
    void updateViews() {
        updateTitle();
        updateActionBar();
        albumView.invalidate();
    }

    /**
     * The user agreed, in the confirmation dialog, to use the mobile network: mode 0 was asked
     * before picking photos to send to the album, mode 1 before downloading the selected ones.
     */
    @Override
    public void onConfirmExit() {
        // Opens the album picker that pickTargetAlbum builds.
        pickTargetAlbum();
    }

    @Override
    public void onConfirmClear() {
        // Starts transfers for the current selection.
        transferSelected();
    }

    @Override
    public void exitSelectionMode() {
        toolsBar.setVisibility(View.GONE);
        onLeaveSelection();
        pageAction.setLabelText(albumTitle, selectionManager.inSelectionMode());
    }

    @Override
    public void showDetails() {
        Path path = selectionManager.getClickedPath();
        if (path != null) {
            contentAdapter.getPositionOf(clickedRow);
            ContentDialog dialog = new ContentDialog(galleryContext,
                    contentAdapter);
            highlightDrawer = new HighlightDrawer(galleryContext.getAndroidContext(),
                    selectionManager);
            dialog.showWithDetails();
        }
        onLeaveSelection();
        exitSelectionMode();
        Statistics.getInstance(galleryContext.getAndroidContext()).count(Statistics.EVENT_DETAILS);
    }

    public void editPhoto() {
        Activity activity = (Activity) galleryContext;

        MediaItem mediaItem = (MediaItem) galleryContext.getDataManager()
                .getMediaObject(selectionManager.getClickedPath());

        // Any failure inside the try, such as a null item or no activity for the intent, ends in a
        // warning and a toast instead of a crash.
        try {
            Intent intent = new Intent(activity, PhotoSaver.class);
            if (null == mediaItem.getFilePath()) {
                // An item with no file path is reset before the intent reads its URI and MIME
                // type.
                mediaItem.reset();
            }

            intent.setDataAndType(mediaItem.getContentUri(),
                    BitmapUtils.getMimeType(mediaItem
                            .getFilePath()));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
        } catch (Throwable t) {
            TLog.w(TAG, "failed to start edit activity: ", t);
            Toast.makeText(activity,
                    activity.getString(R.string.activity_not_found),
                    Toast.LENGTH_SHORT).show();
        }

        // Counted whether or not the editor started.
        Statistics.getInstance(galleryContext.getAndroidContext()).count(Statistics.EVENT_EDIT);
    }

    /**
     * Nothing happens with an empty selection; the share bar opens only when it is not already
     * showing, while the event is counted for every non-empty selection.
     */
    public void sharePhotos() {
        if (selectionManager.getSelectedCount() != 0) {
            if (!shareBar.isShowing()) {
                shareBar.showShareBar(galleryContext, selectionManager.getSelected(true, 200));
            }
            Statistics.getInstance(galleryContext.getAndroidContext()).count(Statistics.EVENT_SHARE);
        }
    }

    @Override
    public void setAs() {
        Intent intent = createIntent(Intent.ACTION_ATTACH_DATA).addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("mimeType", intent.getType());
        Activity activity = (Activity) galleryContext;
        exitSelectionMode();
        activity.startActivity(Intent.createChooser(intent, activity
                .getString(R.string.set_as)));
        Statistics.getInstance(galleryContext.getAndroidContext()).count(Statistics.EVENT_SET_AS);
    }

    public void resumeData() {
        if (dataAdapter != null) {
            dataAdapter.resume();
        }
    }

    /**
     * Shows the tools bar with a count-dependent state, and shows the count and toggle state in
     * the action bar.
     */
    public void updateSelectionBar() {
        int clickSize = selectionManager.getSelectedCount();
        pageAction.setSelectionCount(clickSize,
                selectionManager.inSelectionMode());
        pageAction.setToggleState(selectionManager.isAllSelected());
        toolsBar.updateByCount(clickSize);
        toolsBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void moveTo() {
        new MovetoDialog(galleryContext, this,
                mediaSetPath.getFolderPath(), null, 0).show(R.string.move_to_title);
    }

    @Override
    public MediaSet getMediaSet() {
        return galleryContext.getDataManager().getMediaSet(mediaSetPath);// 获取目的相册
    }

    public NetAlbumView getAlbumView() {
        return albumView;
    }

    @Override
    public void playSlideshow() {
        // 在这个地方进入主动关闭了ActionBar
        if (pageType == 10) {
            actionBar.setVisibility(View.GONE);
            pageAction.setLabelText(albumTitle, selectionManager.inSelectionMode());
        }
        Path clickPath = selectionManager.getClickedPath();
        int configIndex = clickedRow;
        int groupIndex = clickedColumn;
        Bundle data = new Bundle();
        data.putString("media-set-path", mediaSetPath.toString());
        if (configIndex > 0 && groupIndex >= 0)
            data.putInt("photo-index", configIndex - groupIndex - 1);
        data.putBoolean(KEY_SLIDESHOW_REPEAT, true);
        galleryContext.getStateManager().startStateForResult(SlideshowPage.class,
                REQUEST_SLIDESHOW, data);
        Statistics.getInstance(galleryContext.getAndroidContext()).count(Statistics.EVENT_SLIDESHOW);
    }

    @Override
    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    /**
     * Opens AlbumSetPage with startState, not for a result. It passes the top set paths for 9 and
     * 11, page type 9, type_page 1 and this album's circle id as "action_id".
     */
    public void pickTargetAlbum() {
        v4Menu.setRightClickListener(null);
        Bundle data = new Bundle();
        data.putString("media-path", galleryContext.getDataManager()
                .getTopSetPath(9));
        data.putInt("which_page", 9);
        data.putString("net_media_path", galleryContext.getDataManager()
                .getTopSetPath(11));
        data.putInt("type_page", 1);
        data.putInt("action_id", this.mediaSet.getCircleId());
        galleryContext.getStateManager().startState(AlbumSetPage.class, data);
    }

    @Override
    public void onSelectionModeChange(int mode) {
        switch (mode) {
        case 1:
            vibrator.vibrate(MainActivity.VIABRATION_DURATION);
            break;
        case 2:
            rootView.invalidate();
            break;
        case 3:
            rootView.invalidate();
            break;
        case 4:
            rootView.invalidate();
            break;
        default:
            break;
        }
    }

    @Override
    public void onSelectionChange(Path path, boolean selected) {

    }

    @Override
    public void selectAll(boolean selectAll) {
        if (selectAll) {
            selectionManager.selectAll();
            updateSelectionButtons(selectionManager.isAllSelected());
            albumView.invalidate();
        } else {
            selectionManager.deselectAll();
            updateSelectionButtons(selectionManager.isAllSelected());
            selectionManager.setAutoLeaveSelectionMode(true);
            selectionManager.leaveSelectionMode();
            albumView.invalidate();
        }
    }

    /**
     * Blocks with a toast when nothing is selected. Allows exactly one selected item, or any count
     * for a view tagged "move_to", and blocks all other counts with another toast. A view reaching
     * the tag check needs a non-null tag.
     */
    public boolean isActionBlocked(View v) {
        if (selectionManager.getSelectedCount() == 0) {
            Toast.makeText(galleryContext.getAndroidContext(),
                    R.string.no_image_selected, Toast.LENGTH_SHORT).show();
            return true;
        }
        if ((selectionManager.getSelectedCount() == 1)
                || v.getTag().equals("move_to")) {
            return false;
        }
        Toast.makeText(
                galleryContext.getAndroidContext(),
                "\u4ec5\u652f\u6301\u9009\u62e9\u4e00\u5f20\u56fe\u7247",
                Toast.LENGTH_SHORT).show();
        return true;
    }

    /**
     * The selection is read before exitSelectionMode at the end, which would clear it.
     */
    public void transferSelected() {
		ArrayList<UploadDownloadInfo> infos = new ArrayList<>();
		ArrayList<Path> paths = selectionManager.getSelected(false);
		// The loop walks a copy so that paths can drop entries whose media object is not found.
		// This keeps paths in step with infos, one entry per transfer. Tasks only start when at
		// least one item resolved, but selection mode is left in every case. Each picture is
		// asked for by its ids, as the photo page's download button asks for it.
		for (Path p : new ArrayList<Path>(paths)) {
			MediaItem item = (MediaItem) dataManager.getMediaObject(p);
			if(item instanceof NetImage) {
				UploadDownloadInfo uInfo = new UploadDownloadInfo();
				uInfo.setId(((NetImage) item).uid);
				uInfo.setActionId(((NetImage) item).actionUid);
				uInfo.setCreateId(((NetImage) item).creatorId);
				uInfo.setTitle(item.title);
				uInfo.setName(item.getName());
				uInfo.setWidth(item.width);
				uInfo.setHeight(item.height);
				uInfo.setType(1);
				uInfo.setLocalPath(item.filePath);
				uInfo.setSize(item.fileSize);
				infos.add(uInfo);
			} else {
				paths.remove(p);
			}
		}
		// Example: three selected paths where the middle one is not a NetImage give two infos and
		// two paths.
		if(infos.size() > 0) {
			UploadDownloadImageManager.getInstance().startTasks(infos, paths);
		}
		exitSelectionMode();
	}

    /**
     * stateData, when given, comes from onSaveState; its file path is set on both mediaSetPath and
     * mediaSet, and its name on mediaSet.
     */
    private void loadMediaSet(Bundle data, Bundle stateData) {
        emptyName = data.getString("empty-name");
        mediaSetPath = Path.fromString(data.getString("media-path"));
        mediaSet = galleryContext
                .getDataManager().getMediaSet(mediaSetPath);
        if (stateData != null) {
            if (stateData.getBoolean("is_combin")) {
                mediaSet = galleryContext.getDataManager()
                        .getMediaSet(mediaSetPath);
            }
            String filePath = stateData.getString("file_path");
            mediaSetPath.setFolderPath(filePath);
            mediaSet.setFolderPath(filePath);
            mediaSet.setName(stateData.getString("file_name"));
        }
        // With a null mediaSet the selection manager gets no source, but the adapter is still
        // created with that null set.
        if (mediaSet != null)
            selectionManager.setSourceMediaSet(mediaSet);

        dataAdapter = new NetAlbumDataAdapter(galleryContext, mediaSet);
        dataListener = new NetAlbumLoadingListener(this);
        dataAdapter.setLoadingListener(dataListener);
        albumView.setModel(dataAdapter);
        updateTitle();
    }

    /**
     * 对应于多选状态下的全选和全不选
     * 
     * @param is_all_selected
     */
    void updateSelectionButtons(boolean is_all_selected) {
        if (pageType == 10) {
            pageAction.setActionListener((View.OnClickListener) null);
            pageAction.setToggleState(is_all_selected);
        }
    }

}
