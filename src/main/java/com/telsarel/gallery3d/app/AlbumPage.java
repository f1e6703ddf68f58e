package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.LocalAlbumVideo;
import com.telsarel.gallery3d.data.LocalGeneralAlbum;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaObject;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.MediaSet$SyncListener;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.ActionExecutor;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import com.telsarel.gallery3d.ui.ClusterAlbumView;
import com.telsarel.gallery3d.ui.ConcatCheckErrorDialog;
import com.telsarel.gallery3d.ui.DetailsHelper;
import com.telsarel.gallery3d.ui.DetailsHelper$CloseListener;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.GridDrawer;
import com.telsarel.gallery3d.ui.HighlightDrawer;
import com.telsarel.gallery3d.ui.MovetoDialog;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.SelectionManager;
import com.telsarel.gallery3d.ui.SelectionManager$SelectionListener;
import com.telsarel.gallery3d.ui.StaticBackground;
import com.telsarel.gallery3d.ui.UploadImageDialog;
import com.telsarel.gallery3d.util.BitmapUtils;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.http.Statistics;
import com.telsarel.photoeditor.PhotoConcatPage;
import com.telsarel.photoeditor.PhotoSaver;
import com.telsarel.support.widget.AlbumPageAction;
import com.telsarel.support.widget.MultiplePickerAction;
import com.telsarel.support.widget.SpinnerMenu;
import com.telsarel.support.widget.TencentActionBar;
import com.telsarel.support.widget.TolaToolsBar;

import java.util.ArrayList;
import java.util.Random;

/**
 * The grid of one local album ("media-path"), its pictures grouped by day under title rows
 * (ClusterAlbumView over AlbumDataAdapter). A tap opens the picture (PhotoPage); a long tap, or the
 * action bar's edit button, selects pictures, on which the tools bar deletes, shares, edits (one
 * in the editor, two to nine joined) or, through the more menu, plays, moves and shows details.
 * As a picker ("which_page" 1, 6, 9) the page only selects: for the safe box, for sending to
 * another phone (courier) or for uploading to a shared album ("action_id").
 */
public class AlbumPage extends ActivityState implements MediaSet$SyncListener,
        SelectionManager$SelectionListener {
    private static final String TAG = "AlbumPage";

    /**
     * Distinct codes, so onStateResult can tell the photo page's result from the slideshow's.
     */
    private static final int REQUEST_SLIDESHOW = 1;
    private static final int REQUEST_PHOTO = 2;

    /**
     * Picker pages: pictures for the safe box, for the courier, for the album chooser and for
     * the upload to a shared album.
     */
    static final int PAGE_SAFE_BOX = 1;
    static final int PAGE_COURIER = 6;
    static final int PAGE_PICK_ALBUM = 7;
    static final int PAGE_UPLOAD = 9;

    private static final int MSG_START_SELECTION = 2;

    /**
     * True between onResume and onPause.
     */
    boolean active = false;

    public SelectionManager selectionManager;
    AlbumDataAdapter dataAdapter;
    MediaSet mediaSet;
    private Path mediaSetPath;
    private int pageType;
    private String albumTitle;
    /** The more menu offers group by ("cluster-menu", from the album set page). */
    public boolean clusterMenu;

    /**
     * The page's views: the background (contentView) and the grid (albumView) under AlbumPageView,
     * which puts them under a viewpoint userDistance away.
     */
    private final GLView rootPane = new AlbumPageView(this);
    StaticBackground contentView;
    ClusterAlbumView albumView;
    float userDistance;

    /**
     * Details of the selected picture over the grid while showDetails is set.
     */
    DetailsHelper detailsPanel;
    boolean showDetails = false;
    /**
     * Set while the grid draws with the highlight drawer (details) rather than selectionDrawer.
     */
    boolean customDrawer = false;
    GridDrawer selectionDrawer;
    HighlightDrawer highlightDrawer;

    /**
     * The sync of an album that turned out empty.
     */
    Future prefetchFuture;

    Vibrator vibrator;
    final Handler handler = new AlbumPageHandler(this);

    private TencentActionBar actionBar;
    private AlbumPageAction pageAction;
    MultiplePickerAction pickerAction;
    SpinnerMenu spinnerMenu;
    private TolaToolsBar toolsBar;
    UploadImageDialog uploadDialog;
    /**
     * The shared album the upload picker sends to.
     */
    int uploadTarget;

    private ActionExecutor actionExecutor;
    private final ActionExecutor$ProgressListener actionListener =
            new AlbumActionProgressListener(this);
    private final View.OnClickListener toolsClickListener = new AlbumToolsListener(this);
    private final View.OnClickListener editClickListener = new AlbumEditListener(this);

    /**
     * The slot a finger is held on (-1: none).
     */
    private int pressedSlot = -1;

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        Context context = galleryContext.getAndroidContext();
        // 0 when missing: the normal page, not a picker.
        pageType = data.getInt("which_page", 0);
        uploadTarget = data.getInt("action_id", 0);
        clusterMenu = data.getBoolean("cluster-menu", false);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        String path = data.getString("media-path");
        mediaSetPath = Path.fromString(path);
        mediaSet = galleryContext.getDataManager().getMediaSet(path);
        // "empty-name" names the page when the set is missing or has no name.
        albumTitle = mediaSet != null && mediaSet.getName() != null ? mediaSet.getName()
                : data.getString("empty-name");

        // Made before initViews, whose drawers are built on it.
        selectionManager = new SelectionManager(galleryContext, false);
        selectionManager.setSelectionListener(this);
        selectionManager.setSourceMediaSet(mediaSet);
        // Only the normal page auto-leaves. A picker enters selection mode in onCreate and enters
        // it again after every deselect-all.
        selectionManager.setAutoLeaveSelectionMode(!isPickerPage());

        initViews(context);
        initBars();

        // After initViews, which creates the albumView that setModel needs.
        dataAdapter = new AlbumDataAdapter(galleryContext, mediaSet);
        dataAdapter.setLoadingListener(new AlbumPageLoadingListener(this));
        albumView.setModel(dataAdapter);

        // The pictures fly in from the album's place in the album set.
        albumView.setLoadedListener(new RandomPositionProvider(this,
                PositionRepository.getInstance(galleryContext), data.getIntArray("set-center"),
                new Random()));

        actionExecutor = new ActionExecutor(galleryContext, selectionManager);
        uploadDialog = new UploadImageDialog(context, this);

        if (isPickerPage()) {
            selectionManager.enterSelectionMode();
        }
        if (data.getBoolean("auto-select-all")) {
            // After a picker's enterSelectionMode, so select-all happens inside selection mode.
            selectionManager.selectAll();
        }
    }

    private void initViews(Context context) {
        Config$AlbumPage config = Config$AlbumPage.get(context);
        userDistance = config.userDistance;
        contentView = new StaticBackground(context);
        rootPane.addComponent(contentView);
        selectionDrawer = new GridDrawer(context, selectionManager);
        highlightDrawer = new HighlightDrawer(context, selectionManager);
        albumView = new ClusterAlbumView(galleryContext, config.labelSpec, config.slotViewSpec,
                this, Config$AlbumPage.CACHE_SIZE, Config$AlbumPage.COLUMN_COUNT);
        albumView.setSelectionDrawer(selectionDrawer);
        albumView.setListener(new AlbumSlotListener(this));
        rootPane.addComponent(albumView);
        detailsPanel = new DetailsHelper(galleryContext, new AlbumPageDetailsSource(this));
        detailsPanel.setCloseListener(new DetailsHelper$CloseListener() {
            public void onClose() {
                hideDetails();
            }
        });
    }

    private void initBars() {
        Activity activity = (Activity) galleryContext;
        actionBar = (TencentActionBar) activity.findViewById(R.id.tencent_ActionBar);
        spinnerMenu = (SpinnerMenu) activity.findViewById(R.id.open_menu);
        toolsBar = (TolaToolsBar) activity.findViewById(R.id.tools_bar);
        if (isPickerPage()) {
            pickerAction = new MultiplePickerAction(new AlbumPickerListener(this), galleryContext,
                    this, pageType, selectionManager);
        } else {
            pageAction = new AlbumPageAction(galleryContext, this);
        }
    }

    final boolean isPickerPage() {
        // PAGE_PICK_ALBUM counts as a picker as well.
        return pageType == PAGE_SAFE_BOX || pageType == PAGE_COURIER
                || pageType == PAGE_PICK_ALBUM || pageType == PAGE_UPLOAD;
    }

    private void setupActionBar() {
        Activity activity = (Activity) galleryContext;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The bar belongs to the activity, so the previous page's actions are removed first.
        actionBar.removeAll();
        actionBar.setVisibility(View.VISIBLE);
        if (isPickerPage()) {
            actionBar.addAction(pickerAction);
            pickerAction.updateSelectionText(selectionManager);
        } else {
            actionBar.addAction(pageAction);
            pageAction.setLabelText(albumTitle, false);
            pageAction.setActionListener(editClickListener);
            updateSelectionTitle(this, selectionManager.getSelectedCount());
        }
        spinnerMenu.setPage(this);
        // Pickers pass their page type. The normal page passes 0.
        toolsBar.setupBar(galleryContext, isPickerPage() ? pageType : 0, toolsClickListener);
        // This runs on every resume: the tools bar shows only while selecting.
        toolsBar.setVisibility(selectionManager.inSelectionMode() ? View.VISIBLE : View.GONE);
        toolsBar.updateByCount(selectionManager.getSelectedCount());
    }

    /**
     * The action bar's album name, and while selecting, its count of selected pictures and its
     * select-all or deselect-all button.
     */
    static void updateSelectionTitle(AlbumPage page, int count) {
        if (page.pageAction != null) {
            if (page.selectionManager.inSelectionMode()) {
                page.pageAction.setToggleState(page.selectionManager.isAllSelected());
                page.pageAction.setSelectionCount(count, true);
            } else {
                page.pageAction.setLabelText(page.albumTitle, false);
            }
        } else if (page.pickerAction != null) {
            page.pickerAction.updateSelectionText(page.selectionManager);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        // Set on every resume, because another page may have replaced the content pane meanwhile.
        setContentPane(rootPane);
        setupActionBar();
        dataAdapter.resume();
        albumView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        if (spinnerMenu.getVisibility() == View.VISIBLE) {
            spinnerMenu.setMenuVisibility(View.GONE);
        }
        toolsBar.setVisibility(View.GONE);
        // A pending selection start is dropped so it doesn't run on a paused page.
        handler.removeMessages(MSG_START_SELECTION);
        // The view pauses before the adapter, the reverse of onResume.
        albumView.pause();
        dataAdapter.pause();
        DetailsHelper.pause();
        if (prefetchFuture != null) {
            prefetchFuture.cancel();
            prefetchFuture = null;
        }
        actionExecutor.cancelAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dataAdapter != null) {
            // Removed so a load that ends after destroy reaches no page.
            dataAdapter.setLoadingListener(null);
        }
        albumView.releaseItems();
    }

    @Override
    public void onBackPressed() {
        // Back closes one thing at a time: the menu, then details, then selection. Only then does
        // it leave the page.
        if (spinnerMenu.getVisibility() == View.VISIBLE) {
            spinnerMenu.setMenuVisibility(View.GONE);
        } else if (showDetails) {
            hideDetails();
        } else if (selectionManager.inSelectionMode() && !isPickerPage()) {
            // A picker never gets here. Its Back leaves the page instead.
            exitSelectionMode();
        } else {
            // Grid positions go to PositionRepository before the page is left.
            albumView.savePositions(PositionRepository.getInstance(galleryContext));
            super.onBackPressed();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (spinnerMenu.getVisibility() == View.VISIBLE) {
            spinnerMenu.setMenuVisibility(View.GONE);
        }
        // Always true: the page takes every stray touch, so the activity never handles one.
        return true;
    }

    @Override
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU && selectionManager.inSelectionMode()
                && !isPickerPage()) {
            spinnerMenu.setMenuVisibility(spinnerMenu.getVisibility() == View.VISIBLE
                    ? View.GONE : View.VISIBLE);
            return true;
        }
        return false;
    }

    // Slot gestures (AlbumSlotListener).

    /**
     * A finger is held on the slot: it shows pressed.
     */
    void onDown(int slotIndex) {
        MediaItem item = dataAdapter.getItem(slotIndex);
        // Title slots and slots not yet loaded show no press.
        if (item == null || item.showTitle) {
            return;
        }
        pressedSlot = slotIndex;
        selectionManager.setHighlightPath(item.getPath());
        albumView.invalidate();
    }

    void onUp() {
        // Only clears when a press was shown, so a lift after a title slot redraws nothing.
        if (pressedSlot != -1) {
            pressedSlot = -1;
            selectionManager.setHighlightPath(null);
            albumView.invalidate();
        }
    }

    /**
     * A tap on a picture: details of it, selection, or the picture full screen.
     */
    void onPhotoTapUp(int slotIndex, int cluster) {
        MediaItem item = dataAdapter.getItem(slotIndex);
        if (item == null) {
            TLog.w(TAG, "item not ready yet, ignore the click");
            return;
        }
        // A tap on a day's title does nothing.
        if (item.showTitle) {
            return;
        }
        // Details come first, then selection. Only outside both does a tap open the picture.
        if (showDetails) {
            highlightDrawer.setHighlightItem(item.getPath());
            detailsPanel.reloadDetails(slotIndex);
        } else if (selectionManager.inSelectionMode()) {
            selectionManager.toggle(item.getPath(), slotIndex, selectionManager.getTotalCount());
            refreshSelection();
        } else {
            // Positions are saved before the photo page takes over, as in onBackPressed.
            albumView.savePositions(PositionRepository.getInstance(galleryContext));
            Bundle data = new Bundle();
            data.putInt("index-hint", toPhotoIndex(slotIndex, cluster));
            data.putString("media-set-path", mediaSetPath.toString());
            data.putString("media-item-path", item.getPath().toString());
            // The photo page gets the same page type, so it behaves as a picker when this page is
            // one.
            data.putInt("which_page", pageType);
            galleryContext.getStateManager().startStateForResult(PhotoPage.class,
                    REQUEST_PHOTO, data);
        }
    }

    /**
     * A long tap selects the picture and starts selection (AlbumPageHandler).
     */
    void onPhotoLongTap(int slotIndex, int cluster) {
        // In details or on a picker, a long tap is just a tap.
        if (showDetails || isPickerPage()) {
            onPhotoTapUp(slotIndex, cluster);
            return;
        }
        MediaItem item = dataAdapter.getItem(slotIndex);
        // Does nothing while already selecting, so a long tap never deselects.
        if (item == null || item.showTitle || selectionManager.inSelectionMode()) {
            return;
        }
        selectionManager.setAutoLeaveSelectionMode(true);
        selectionManager.select(item.getPath(), slotIndex, selectionManager.getTotalCount());
        // Posted, so the bars come up after this gesture's handling has returned.
        handler.sendEmptyMessage(MSG_START_SELECTION);
    }

    /**
     * The picture's place among the album's pictures: the slot without the title slots before
     * it (one for each cluster up to its own).
     */
    private static int toPhotoIndex(int slotIndex, int cluster) {
        // E.g. clusters of 3 and 4 pictures: slot 7 in cluster 1 gives 7 - 2 = 5. A cluster below
        // 0 means no titles are subtracted. max keeps title slot 0 from giving -1.
        return cluster >= 0 ? Math.max(0, slotIndex - (cluster + 1)) : slotIndex;
    }

    /**
     * The place among the album's pictures of the picture at path: its place in its cluster,
     * after the pictures of the clusters before it (0 when it is in none).
     */
    private int photoIndexOf(Path path) {
        int counted = 0;
        for (int i = 0; i < mediaSet.getSubMediaSetCount(true); i++) {
            MediaSet cluster = mediaSet.getSubMediaSet(i, true);
            int index = cluster.indexOf(path, 0);
            if (index >= 0) {
                return counted + index;
            }
            counted += cluster.getMediaItemCount();
        }
        // Also 0 when the path is in no cluster, so the caller lands on the first picture.
        return 0;
    }

    /**
     * The slot of the picture at photoIndex: one title slot more for each cluster up to its own.
     */
    private int toSlotIndex(int photoIndex) {
        // E.g. clusters of 3 and 4: picture 2 goes to slot 3, and picture 3 to slot 5, past the
        // second title at slot 4.
        int clusters = mediaSet.getSubMediaSetCount(true);
        int counted = 0;
        for (int i = 0; i < clusters; i++) {
            counted += mediaSet.getSubMediaSet(i, true).getMediaItemCount();
            if (photoIndex < counted) {
                return photoIndex + i + 1;
            }
        }
        // Past the last cluster every title is counted, e.g. picture 9 with 2 clusters gives slot
        // 11.
        return photoIndex + clusters;
    }

    // Selection.

    /**
     * Selection mode shows: the tools bar comes up and the action bar counts.
     */
    void startSelection() {
        showSelectionBar();
        updateSelectionTitle(this, selectionManager.getSelectedCount());
        updateMenu();
    }

    /**
     * The grid and the bars show the current selection.
     */
    void refreshSelection() {
        int count = selectionManager.getSelectedCount();
        toolsBar.updateByCount(count);
        updateSelectionTitle(this, count);
        if (spinnerMenu.getVisibility() == View.VISIBLE) {
            spinnerMenu.updateSelection(selectionManager);
        }
        albumView.invalidate();
    }

    void showSelectionBar() {
        toolsBar.setVisibility(View.VISIBLE);
        toolsBar.updateByCount(selectionManager.getSelectedCount());
    }

    /**
     * The more menu follows the selection.
     */
    public void updateMenu() {
        spinnerMenu.updateSelection(selectionManager);
    }

    @Override
    public void selectAll(boolean all) {
        if (all) {
            selectionManager.selectAll();
        } else {
            selectionManager.deselectAll();
            // A picker goes back into selection mode right after a deselect-all.
            if (isPickerPage()) {
                selectionManager.enterSelectionMode();
            }
        }
        refreshSelection();
    }

    @Override
    public void enterSelectionMode() {
        selectionManager.setAutoLeaveSelectionMode(true);
        selectionManager.enterSelectionMode();
        startSelection();
    }

    @Override
    public void exitSelectionMode() {
        if (isPickerPage()) {
            // A picker never leaves selection mode. Its selection is only cleared.
            selectionManager.deselectAll();
            selectionManager.enterSelectionMode();
        } else {
            selectionManager.leaveSelectionMode();
            toolsBar.setVisibility(View.GONE);
            if (spinnerMenu.getVisibility() == View.VISIBLE) {
                spinnerMenu.setMenuVisibility(View.GONE);
            }
        }
        updateSelectionTitle(this, selectionManager.getSelectedCount());
        // The selection may have been deleted or moved away (DeleteFolderDialog, MovetoSafeBox).
        refreshContent();
    }

    /**
     * An action on the selection ended (AlbumActionProgressListener).
     */
    void onActionDone() {
        if (spinnerMenu.getVisibility() == View.VISIBLE) {
            spinnerMenu.setMenuVisibility(View.GONE);
        }
        toolsBar.setVisibility(View.GONE);
        // After an action the bar shows the album name again, as if nothing were selected.
        updateSelectionTitle(this, 0);
    }

    @Override
    public void onSelectionModeChange(int mode) {
        switch (mode) {
            case SelectionManager.ENTER_SELECTION_MODE:
                // Only entering vibrates. Leaving hides the bars.
                vibrator.vibrate(MainActivity.VIABRATION_DURATION);
                break;
            case SelectionManager.LEAVE_SELECTION_MODE:
                if (!isPickerPage()) {
                    // Pickers keep their tools bar while they stay open.
                    toolsBar.setVisibility(View.GONE);
                }
                updateSelectionTitle(this, 0);
                rootPane.invalidate();
                break;
            default:
                refreshSelection();
                break;
        }
    }

    @Override
    public void onSelectionChange(Path path, boolean selected) {
        refreshSelection();
    }

    /**
     * The action bar's button: it leaves selection, or the picker, or loads the album again.
     */
    public void onActionBarClick() {
        if (isPickerPage()) {
            onBackPressed();
        } else if (selectionManager.inSelectionMode()) {
            exitSelectionMode();
        } else {
            refreshContent();
        }
    }

    // Actions on the selection.

    /**
     * The courier's pick: the selected pictures' files go to the transfer screen (result 11).
     */
    void sendToCourier() {
        DataManager manager = galleryContext.getDataManager();
        ArrayList<String> files = new ArrayList<String>();
        for (Path path : selectionManager.getSelected(true)) {
            MediaObject object = manager.getMediaObject(path);
            // Objects that aren't pictures with a file path are left out, so the list may be
            // shorter than the selection.
            if (object instanceof MediaItem && ((MediaItem) object).getFilePath() != null) {
                files.add(((MediaItem) object).getFilePath());
            }
        }
        // The list travels through MainActivity's static field. The result Intent carries nothing.
        MainActivity.pendingFilePaths = files;
        galleryContext.setResult(11, new Intent());
    }

    /**
     * One picture goes to the editor; two to nine are joined into one.
     */
    void editSelected() {
        Activity activity = (Activity) galleryContext;
        DataManager manager = galleryContext.getDataManager();
        // At most 9 paths, since a join takes two to nine pictures.
        ArrayList<Path> paths = selectionManager.getSelected(true, 9);
        try {
            if (paths.size() == 1) {
                MediaItem item = (MediaItem) manager.getMediaObject(paths.get(0));
                Intent intent = new Intent(activity, PhotoSaver.class);
                intent.setDataAndType(item.getPlaybackUri(),
                        BitmapUtils.getMimeType(item.getFilePath()));
                // Lets the editor read the picture's URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(intent);
            } else if (paths.size() > 1) {
                ArrayList<Uri> uris = new ArrayList<Uri>();
                for (Path path : paths) {
                    // A video can't be joined: ConcatCheckErrorDialog names it, and none starts.
                    if (manager.getMediaObject(path) instanceof LocalAlbumVideo) {
                        new ConcatCheckErrorDialog(activity, path).show();
                        // Returns before the statistics and exitSelectionMode, so the selection
                        // stays for the user to change.
                        return;
                    }
                    uris.add(manager.getMediaObject(path).getPlaybackUri());
                }
                Intent intent = new Intent(activity, PhotoConcatPage.class);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                activity.startActivity(intent);
            }
            Statistics.getInstance(galleryContext.getAndroidContext())
                    .report(Statistics.EVENT_EDIT);
        } catch (Throwable t) {
            // Any Throwable, e.g. a missing activity or a failed cast, ends in the toast.
            TLog.w(TAG, "failed to start edit activity: ", t);
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
        // Reached after the toast as well.
        exitSelectionMode();
    }

    void shareSelected() {
        PageShare.shareSelected(galleryContext, this, selectionManager);
    }

    /**
     * The slideshow of the album, from the selected picture on.
     */
    @Override
    public void playSlideshow() {
        Path path = selectionManager.getClickedPath();
        Bundle data = new Bundle();
        data.putString("media-set-path", mediaSetPath.toString());
        // Without a clicked path no photo-index is put.
        if (path != null) {
            // The slideshow plays the set in its own order, not the grid's day clusters.
            ArrayList items = mediaSet.getMediaItems(0, mediaSet.getMediaItemCount());
            for (int i = 0; i < items.size(); i++) {
                if (((MediaItem) items.get(i)).getPath() == path) {
                    data.putInt("photo-index", i);
                }
            }
        }
        data.putBoolean("repeat", true);
        // Selection is left only after the clicked path and its index are read.
        exitSelectionMode();
        galleryContext.getStateManager().startStateForResult(SlideshowPage.class,
                REQUEST_SLIDESHOW, data);
        Statistics.getInstance(galleryContext.getAndroidContext())
                .report(Statistics.EVENT_SLIDESHOW);
    }

    @Override
    public void showDetails() {
        Path path = selectionManager.getClickedPath();
        if (path == null) {
            return;
        }
        showDetails = true;
        customDrawer = true;
        highlightDrawer.setHighlightItem(path);
        albumView.setSelectionDrawer(highlightDrawer);
        exitSelectionMode();
        // The path becomes a picture index, then a slot in the grid's clusters for the details
        // panel.
        detailsPanel.reloadDetails(toSlotIndex(photoIndexOf(path)));
        rootPane.requestLayout();
        Statistics.getInstance(galleryContext.getAndroidContext())
                .report(Statistics.EVENT_DETAILS);
    }

    /**
     * The album's pictures grouped as the user picks: by time, album (folder), tags, size or
     * faces, the album's cluster modes 0 to 4, shown on ClusterAlbumPage.
     */
    public void groupBy() {
        final Activity activity = (Activity) galleryContext;
        CharSequence[] choices = {activity.getString(R.string.group_by_time),
                activity.getString(R.string.group_by_album),
                activity.getString(R.string.group_by_tags),
                activity.getString(R.string.group_by_size),
                activity.getString(R.string.group_by_faces)};
        exitSelectionMode();
        new AlertDialog.Builder(activity).setTitle(R.string.group_by)
                .setItems(choices, new DialogInterface.OnClickListener() {
                    // mediaSet must be a LocalGeneralAlbum here, or the cast throws. mode is the
                    // choice's position, 0 to 4.
                    public void onClick(DialogInterface dialog, int mode) {
                        ((LocalGeneralAlbum) mediaSet).setClusterMode(mode);
                        Bundle data = new Bundle();
                        data.putString("media-path", mediaSetPath.toString());
                        galleryContext.getStateManager().startState(ClusterAlbumPage.class, data);
                    }
                }).show();
    }

    @Override
    public void moveTo() {
        new MovetoDialog(galleryContext, this, mediaSetPath.getFolderPath(), mediaSetPath, 0)
                .show(R.string.move_to_title);
    }

    /**
     * The selected picture as wallpaper (CropImage), or for another app to use.
     */
    @Override
    public void setAs() {
        Path path = selectionManager.getClickedPath();
        if (path == null) {
            return;
        }
        Activity activity = (Activity) galleryContext;
        MediaObject object = galleryContext.getDataManager().getMediaObject(path);
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
                .setDataAndType(object.getContentUri(), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chosen app also gets the type as the mimeType extra.
        intent.putExtra("mimeType", intent.getType());
        exitSelectionMode();
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.set_as)));
        Statistics.getInstance(galleryContext.getAndroidContext())
                .report(Statistics.EVENT_SET_AS);
    }

    /**
     * The share bar's own button: the selection goes up to a shared album the user picks.
     */
    @Override
    public void shareToCircle() {
        if (!uploadDialog.isShowing()) {
            // Not shown a second time while it is already open.
            uploadDialog.show(0);
        }
    }

    /**
     * The share bar's own button on mobile data: once the user confirms, the upload goes on.
     */
    @Override
    public void onConfirmExit() {
        shareToCircle();
    }

    /**
     * The upload dialog's answer: the selected pictures go up to the shared album albumId.
     */
    @Override
    public void upload(String title, int albumId) {
        // The paths are read before exitSelectionMode runs.
        ArrayList<Path> paths = selectionManager.getSelected(true);
        exitSelectionMode();
        PageShare.upload(galleryContext, paths, title, albumId);
    }

    @Override
    public void onShareIntent(Intent intent, boolean transfer) {
        exitSelectionMode();
        PageShare.startShareIntent(galleryContext, intent, transfer);
    }

    @Override
    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    public SelectionManager getSelectionManager() {
        return selectionManager;
    }

    private void hideDetails() {
        showDetails = false;
        customDrawer = false;
        detailsPanel.hide();
        highlightDrawer.setHighlightItem(null);
        albumView.setSelectionDrawer(selectionDrawer);
        rootPane.requestLayout();
        albumView.invalidate();
    }

    /**
     * Loads the album again (after a move or delete, or from the action bar).
     */
    public void refreshContent() {
        mediaSet.invalidate();
        // volatile, so the loader thread sees the flag on its next pass after reload wakes it.
        dataAdapter.forceReload = true;
        dataAdapter.reload();
        albumView.invalidate();
    }

    public void refresh() {
        refreshContent();
    }

    @Override
    protected void onStateResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_PHOTO:
                if (data != null) {
                    // The photo page's hint counts from 1.
                    int photoIndex = Math.max(0, data.getIntExtra("index-hint", 1) - 1);
                    // The hint counts from 1: hint 1 gives picture 0. A missing hint defaults to
                    // 1, the first picture.
                    albumView.scrollToIndex(toSlotIndex(photoIndex));
                    // Replaces the RandomPositionProvider set in onCreate.
                    albumView.setLoadedListener(new DefaultPositionProvider(this,
                            PositionRepository.getInstance(galleryContext)));
                }
                break;
            case REQUEST_SLIDESHOW:
                if (data != null) {
                    // photo-index counts from 0, unlike the photo page's hint.
                    albumView.scrollToIndex(toSlotIndex(data.getIntExtra("photo-index", 0)));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isMenuShowing() {
        return spinnerMenu.getVisibility() == View.VISIBLE;
    }
}
