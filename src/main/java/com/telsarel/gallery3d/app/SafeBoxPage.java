package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.MediaSet$SyncListener;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.ClusterAlbumView;
import com.telsarel.gallery3d.ui.DetailsHelper;
import com.telsarel.gallery3d.ui.DetailsHelper$CloseListener;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.GridDrawer;
import com.telsarel.gallery3d.ui.HighlightDrawer;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.RemoveDialog;
import com.telsarel.gallery3d.ui.SelectionManager;
import com.telsarel.gallery3d.ui.SelectionManager$SelectionListener;
import com.telsarel.gallery3d.ui.StaticBackground;
import com.telsarel.gallery3d.ui.TopMenu;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.SafeBoxHelper;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;
import com.telsarel.support.widget.SafeBoxAction;
import com.telsarel.support.widget.TencentActionBar;
import com.telsarel.support.widget.TolaToolsBar;

import java.util.ArrayList;
import java.util.Random;

/**
 * The safe box that the PIN opened: the folder SafeBoxHelper selected for it (LoginActivity), as a
 * grid of its pictures by day. Without a selected box the page opens nothing and closes. The top
 * menu (TopMenu mode 1) adds pictures (through the album set's picker), deletes the box when it is
 * empty and starts the batch selection, on which the tools bar deletes, shares, shows details and
 * moves pictures out of the box. A tap opens the picture (PhotoPage).
 */
public class SafeBoxPage extends ActivityState implements MediaSet$SyncListener,
        SelectionManager$SelectionListener {
    private static final String TAG = "SafeBoxPage";

    /**
     * Request code of the photo page, matched in onStateResult.
     */
    private static final int REQUEST_PHOTO = 2;
    /** The page's modes: browsing, and the batch selection with its tools bar. */
    private static final int MODE_NORMAL = 2;
    private static final int MODE_SELECTION = 3;
    /** TolaToolsBar's mode of the safe box (delete, share, details, move out). */
    private static final int TOOLS_MODE = 3;

    boolean isActive = false;
    SelectionManager selectionManager;
    AlbumDataAdapter dataAdapter;
    MediaSet mediaSet;
    private Path mediaSetPath;
    /** The sync of a box that turned out empty. */
    Future pendingTask;

    private GLView rootPane;
    StaticBackground background;
    ClusterAlbumView slotView;
    float cameraDistance;
    GridDrawer selectionDrawer;
    HighlightDrawer highlightDrawer;
    DetailsHelper detailsHelper;
    boolean showDetails = false;

    TopMenu titleBar;
    TolaToolsBar toolsBar;
    private TencentActionBar actionBar;
    private SafeBoxAction safeBoxAction;
    private int mode = MODE_NORMAL;

    private final View.OnClickListener menuClickListener = new SafeBoxMenuClickListener(this);
    private final View.OnClickListener toolbarListener = new SafeBoxToolbarClickListener(this);
    private final View.OnClickListener backClickListener = new SafeBoxBackClickListener(this);
    private final com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener progressListener =
            new SafeBoxProgressListener(this);

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        Context context = galleryContext.getAndroidContext();
        // Only the box whose PIN was typed opens.
        String boxDir = SafeBoxHelper.getInstance(galleryContext).getCurrentDir();
        if (boxDir == null) {
            return;
        }
        mediaSetPath = Path.fromString(boxDir);
        mediaSet = galleryContext.getDataManager().getMediaSet(boxDir);
        // With no box the page stays unbuilt: later callbacks check mediaSet, dataAdapter or
        // titleBar for null before touching views.
        if (mediaSet == null) {
            return;
        }

        selectionManager = new SelectionManager(galleryContext, false);
        selectionManager.setSelectionListener(this);
        selectionManager.setSourceMediaSet(mediaSet);
        // The page ends the selection itself, in leaveSelection and onSelectionModeChange.
        selectionManager.setAutoLeaveSelectionMode(false);

        Config$AlbumPage config = Config$AlbumPage.get(context);
        cameraDistance = config.userDistance;
        rootPane = new SafeBoxGLView(this);
        background = new StaticBackground(context);
        rootPane.addComponent(background);
        selectionDrawer = new GridDrawer(context, selectionManager);
        highlightDrawer = new HighlightDrawer(context, selectionManager);
        slotView = new ClusterAlbumView(galleryContext, config.labelSpec, config.slotViewSpec,
                this, Config$AlbumPage.CACHE_SIZE, Config$AlbumPage.COLUMN_COUNT);
        slotView.setSelectionDrawer(selectionDrawer);
        slotView.setListener(new SafeBoxSlotListener(this));
        rootPane.addComponent(slotView);
        detailsHelper = new DetailsHelper(galleryContext, new SafeBoxDetailsSource(this));
        detailsHelper.setCloseListener(new DetailsHelper$CloseListener() {
            public void onClose() {
                hideDetails();
            }
        });

        dataAdapter = new AlbumDataAdapter(galleryContext, mediaSet);
        dataAdapter.setLoadingListener(new SafeBoxLoadingListener(this));
        slotView.setModel(dataAdapter);
        slotView.setLoadedListener(new SafeBoxRandomPositionProvider(this,
                PositionRepository.getInstance(galleryContext), data.getIntArray("set-center"),
                new Random()));

        Activity activity = (Activity) galleryContext;
        titleBar = new TopMenu(activity, selectionManager, 1);
        titleBar.collapse();
        toolsBar = (TolaToolsBar) activity.findViewById(R.id.tools_bar);
        actionBar = (TencentActionBar) activity.findViewById(R.id.tencent_ActionBar);
        safeBoxAction = new SafeBoxAction(galleryContext, this, selectionManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mediaSet == null) {
            // No box was opened by a PIN: nothing to show.
            galleryContext.getStateManager().finishState(this);
            return;
        }
        isActive = true;
        // Pictures may have come in through the picker (add) since the box was shown.
        galleryContext.addingToSafeBox = false;
        // Set before dataAdapter.resume below, so the resume loads the box again.
        dataAdapter.forceReload = true;
        ((Activity) galleryContext).setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        actionBar.removeAll();
        actionBar.setVisibility(View.VISIBLE);
        actionBar.addAction(safeBoxAction);
        safeBoxAction.refreshSelectionText();
        titleBar.resetState();
        titleBar.setContentClickListener(menuClickListener);
        titleBar.setLeftClickListener(backClickListener);
        setContentPane(rootPane);
        // Brings back the tools bar that onPause hid when the page paused in MODE_SELECTION.
        setMode(mode);
        dataAdapter.resume();
        slotView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mediaSet == null) {
            return;
        }
        isActive = false;
        titleBar.collapse();
        titleBar.hide();
        toolsBar.setVisibility(View.GONE);
        slotView.pause();
        dataAdapter.pause();
        DetailsHelper.pause();
        // Nulled after cancelling, so a later pause does not cancel the same future twice.
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dataAdapter is built after slotView in onCreate, so when it is non-null slotView exists
        // too.
        if (dataAdapter != null) {
            dataAdapter.setLoadingListener(null);
            slotView.releaseItems();
        }
    }

    @Override
    public void onBackPressed() {
        if (mediaSet == null) {
            super.onBackPressed();
        } else if (titleBar.isExpanded()) {
            titleBar.collapse();
        } else if (showDetails) {
            hideDetails();
        } else if (selectionManager.inSelectionMode()) {
            leaveSelection();
        } else {
            // Positions are saved only when the page is really left, not when a layer is closed.
            slotView.savePositions(PositionRepository.getInstance(galleryContext));
            super.onBackPressed();
        }
    }

    /**
     * The action bar: it leaves the batch selection, or the box.
     */
    public void onActionBarClick() {
        // Inside the selection this matches what back would do, except that an open menu or
        // details panel stays.
        if (selectionManager.inSelectionMode()) {
            leaveSelection();
        } else {
            onBackPressed();
        }
    }

    private void leaveSelection() {
        selectionManager.leaveSelectionMode();
        titleBar.restoreClickListeners();
        setMode(MODE_NORMAL);
        updateTitle();
        slotView.invalidate();
    }

    /**
     * MODE_SELECTION shows the tools bar of the selection; MODE_NORMAL hides it.
     */
    void setMode(int mode) {
        this.mode = mode;
        // The mode is kept even while the page is paused. onResume passes it back in to rebuild
        // the bar.
        if (mode == MODE_SELECTION) {
            toolsBar.setupBar(galleryContext, TOOLS_MODE, toolbarListener);
            toolsBar.setVisibility(View.VISIBLE);
            // The bar starts from the current count. Later changes come through updateTitle.
            toolsBar.updateByCount(selectionManager.getSelectedCount());
        } else {
            toolsBar.setVisibility(View.GONE);
        }
    }

    /**
     * The action bar counts the selected pictures.
     */
    void updateTitle() {
        safeBoxAction.refreshSelectionText();
        // Outside the selection the bar is hidden, so only the action bar text is refreshed.
        if (mode == MODE_SELECTION) {
            toolsBar.updateByCount(selectionManager.getSelectedCount());
        }
    }

    void refreshSelectionView() {
        slotView.invalidate();
    }

    // Slot gestures (SafeBoxSlotListener).

    void onUp() {
        selectionManager.setHighlightPath(null);
        slotView.invalidate();
    }

    /**
     * A tap: details of the picture, its selection, or the picture full screen.
     */
    void onSlotClicked(int index) {
        MediaItem item = dataAdapter.getItem(index);
        // A null item and a slot with showTitle set take no tap.
        if (item == null || item.showTitle) {
            return;
        }
        if (showDetails) {
            highlightDrawer.setHighlightItem(item.getPath());
            detailsHelper.reloadDetails(index);
        } else if (selectionManager.inSelectionMode()) {
            // The total count lets the manager tell whether every picture is now selected, which
            // the indicator below reflects.
            selectionManager.toggle(item.getPath(), index, selectionManager.getTotalCount());
            updateTitle();
            titleBar.setIndicatorChecked(selectionManager.isAllSelected());
            slotView.invalidate();
        } else {
            // Saved before the photo page starts, as on back.
            slotView.savePositions(PositionRepository.getInstance(galleryContext));
            Bundle data = new Bundle();
            data.putString("media-set-path", mediaSetPath.toString());
            data.putString("media-item-path", item.getPath().toString());
            // indexOf gives the picture's position in the set, with index as a hint. A negative
            // result is clamped, so -1 opens at index 0.
            data.putInt("index-hint", Math.max(0, mediaSet.indexOf(item.getPath(), index)));
            data.putInt("which_page", 4);
            galleryContext.getStateManager().startStateForResult(PhotoPage.class,
                    REQUEST_PHOTO, data);
        }
    }

    /**
     * The grid brings the pictures it shows by itself (ClusterAlbumView asks the adapter), so
     * there is nothing to do when slots come and go.
     */
    void onSlotsShown(int start, int end) {
    }

    void onSlotsHidden(int start, int end) {
    }

    // Actions on the selection (SafeBoxToolbarClickListener).

    void shareSelected() {
        PageShare.shareSelected(galleryContext, this, selectionManager);
    }

    @Override
    public void onShareIntent(Intent intent, boolean transfer) {
        PageShare.startShareIntent(galleryContext, intent, transfer);
    }

    /**
     * Details of the one picture selected last.
     */
    @Override
    public void showDetails() {
        // The path is read before leaveSelection below. With no picture clicked, nothing changes.
        Path path = selectionManager.getClickedPath();
        if (path == null) {
            return;
        }
        showDetails = true;
        highlightDrawer.setHighlightItem(path);
        // The drawer is swapped before leaveSelection, whose invalidate then draws the highlighted
        // picture instead of the selection.
        slotView.setSelectionDrawer(highlightDrawer);
        leaveSelection();
        detailsHelper.reloadDetails(dataAdapter.getDefaultIndex());
        rootPane.requestLayout();
    }

    private void hideDetails() {
        showDetails = false;
        detailsHelper.hide();
        highlightDrawer.setHighlightItem(null);
        slotView.setSelectionDrawer(selectionDrawer);
        rootPane.requestLayout();
    }

    /**
     * The selected pictures go back out of the box, to a folder the user picks (RemoveDialog).
     */
    void moveOutOfSafeBox() {
        // The selection is listed on the pool: with all selected, that reads the box's items.
        galleryContext.getThreadPool().submit(new ThreadPool$Job() {
            @Override
            public Object run(ThreadPool$JobContext jc) {
                final ArrayList<Path> paths = selectionManager.getSelected(true);
                ((Activity) galleryContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The list is built off the UI thread. The page may have paused meanwhile,
                        // and an empty list opens no dialog.
                        if (!paths.isEmpty() && isActive) {
                            new RemoveDialog(galleryContext, SafeBoxPage.this, paths)
                                    .show(R.string.remove_safebox);
                        }
                    }
                });
                return null;
            }
        });
    }

    /**
     * The selected pictures were deleted (DeleteFolderDialog) or moved out (RemoveDialog): the
     * selection ends and the box is loaded again.
     */
    @Override
    public void exitSelectionMode() {
        progressListener.onProgress(0, 0, "SAFEBOX_EDIT");
        // Set before reload so the box's contents are read again rather than kept.
        dataAdapter.forceReload = true;
        dataAdapter.reload();
    }

    @Override
    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    @Override
    public boolean isMenuShowing() {
        // titleBar is null when onCreate found no box.
        return titleBar != null && titleBar.isExpanded();
    }

    @Override
    public void onSelectionModeChange(int selectionMode) {
        // The bar is only dropped if the page was showing it. A leave in MODE_NORMAL leaves the
        // mode as it is.
        if (selectionMode == SelectionManager.LEAVE_SELECTION_MODE && mode == MODE_SELECTION) {
            setMode(MODE_NORMAL);
        }
        updateTitle();
        slotView.invalidate();
    }

    @Override
    public void onSelectionChange(Path path, boolean selected) {
        updateTitle();
    }

    @Override
    protected void onStateResult(int requestCode, int resultCode, Intent data) {
        // dataAdapter is null when no box was opened.
        if (requestCode == REQUEST_PHOTO && dataAdapter != null) {
            // The picture may have been deleted or moved from the photo page.
            dataAdapter.forceReload = true;
        }
    }
}
