/*
 * Builds a page that shows one media set by its clusters. onCreate resolves the bundle's
 * "media-path" into a Path and a MediaSet, stacks a StaticBackground and a ClusterAlbumView on the
 * root view, and gives the view a ClusterAlbumDataAdapter as its model. onResume starts the
 * adapter before the view, and onPause stops them in the reverse order. The showDetails flag
 * switches the view between the selection drawer and the highlight drawer, and it decides what a
 * tap, the back key and the menu item do. The return from PhotoPage changes how the grid places
 * its loaded slots.
 */
package com.telsarel.gallery3d.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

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
import com.telsarel.gallery3d.ui.SelectionManager;
import com.telsarel.gallery3d.ui.StaticBackground;
import com.telsarel.gallery3d.util.Future;

import java.util.Random;

/**
 * A set ("media-path") shown by its clusters, each a title row and its pictures
 * (ClusterAlbumDataAdapter): the pictures of an album grouped by day, or by the other clusterings
 * of the data layer. A tap opens the picture (PhotoPage); the options menu's details item shows
 * the details of the pictures tapped next.
 */
public class ClusterAlbumPage extends ActivityState implements MediaSet$SyncListener {
    private static final String TAG = "ClusterAlbumPage";
    /**
     * Tags the PhotoPage launch, so that onStateResult can tell its result apart from others.
     */
    private static final int REQUEST_PHOTO = 2;

    /**
     * True from onResume until onPause.
     */
    boolean active = false;
    MediaSet mediaSet;
    private Path mediaSetPath;
    ClusterAlbumDataAdapter dataAdapter;
    /** The sync of a set that turned out empty. */
    Future prefetchFuture;

    private final GLView rootView = new com.telsarel.gallery3d.app.ClusterAlbumView(this);
    StaticBackground background;
    ClusterAlbumView albumView;
    float userDistance;
    SelectionManager selectionManager;
    GridDrawer selectionDrawer;
    HighlightDrawer highlightDrawer;
    /** The picture shown pressed while the finger is on it. */
    Path highlightPath;
    DetailsHelper detailsHelper;
    /**
     * While true, the grid uses highlightDrawer and a tap shows a picture's details instead of
     * opening it.
     */
    boolean showDetails = false;
    /** The options menu's details item; hidden while the set is empty. */
    MenuItem menuItem;

    @Override
    protected void onCreate(Bundle data, Bundle restoreState) {
        super.onCreate(data, restoreState);
        Context context = galleryContext.getAndroidContext();
        // The same string gives the Path later passed to PhotoPage and the set looked up in the
        // DataManager.
        String path = data.getString("media-path");
        mediaSetPath = Path.fromString(path);
        mediaSet = galleryContext.getDataManager().getMediaSet(path);

        selectionManager = new SelectionManager(galleryContext, false);
        selectionManager.setSourceMediaSet(mediaSet);
        Config$AlbumPage config = Config$AlbumPage.get(context);
        userDistance = config.userDistance;
        background = new StaticBackground(context);
        rootView.addComponent(background);
        selectionDrawer = new GridDrawer(context, selectionManager);
        highlightDrawer = new HighlightDrawer(context, selectionManager);
        albumView = new ClusterAlbumView(galleryContext, config.labelSpec, config.slotViewSpec,
                this, Config$AlbumPage.CACHE_SIZE, Config$AlbumPage.COLUMN_COUNT);
        albumView.setSelectionDrawer(selectionDrawer);
        albumView.setListener(new ClusterAlbumListener(this));
        rootView.addComponent(albumView);
        detailsHelper = new DetailsHelper(galleryContext, new ClusterAlbumDetailsSource(this));
        // Closing the details panel runs hideDetails, which restores the flag, the drawer and the
        // layout.
        detailsHelper.setCloseListener(new DetailsHelper$CloseListener() {
            public void onClose() {
                hideDetails();
            }
        });

        dataAdapter = new ClusterAlbumDataAdapter(galleryContext, mediaSet);
        dataAdapter.setLoadingListener(new ClusterAlbumLoadingListener(this));
        albumView.setModel(dataAdapter);
        // The first placement of the loaded slots uses the bundle's "set-center" and a Random;
        // onStateResult later swaps this provider out.
        albumView.setLoadedListener(new ClusterRandomPositionProvider(this,
                PositionRepository.getInstance(galleryContext), data.getIntArray("set-center"),
                new Random()));
    }

    /**
     * The top of the grid, below the bars over the page.
     */
    int getSlotViewTop() {
        android.content.res.Resources res = galleryContext.getAndroidContext().getResources();
        return res.getDimensionPixelSize(R.dimen.slot_view_top_offset)
                - res.getDimensionPixelSize(R.dimen.slot_view_top_inset);
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        setContentPane(rootView);
        // The adapter starts first, so the view finds its model loading. A second resume does not
        // start another loader, because the adapter returns early while it still has one.
        dataAdapter.resume();
        albumView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        // The view stops before the adapter, which removes its content listener and ends its
        // loader thread.
        albumView.pause();
        dataAdapter.pause();
        DetailsHelper.pause();
        if (prefetchFuture != null) {
            prefetchFuture.cancel();
            prefetchFuture = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the loading listener so the adapter no longer calls back into this page.
        dataAdapter.setLoadingListener(null);
        albumView.releaseItems();
    }

    @Override
    public void onBackPressed() {
        // In details mode the back key only closes the details. Otherwise the grid's positions are
        // saved before the page is left.
        if (showDetails) {
            hideDetails();
        } else {
            albumView.savePositions(PositionRepository.getInstance(galleryContext));
            super.onBackPressed();
        }
    }

    @Override
    protected boolean onCreateMenu(Menu menu) {
        menuItem = menu.add(R.string.details);
        // Reflects the adapter's size when the menu is made: an empty set, size 0, hides the item.
        menuItem.setVisible(dataAdapter.size() != 0);
        return true;
    }

    @Override
    protected boolean onMenuSelected(MenuItem item) {
        // Returns false for any other item, so it is handled elsewhere.
        if (item != menuItem) {
            return false;
        }
        if (showDetails) {
            hideDetails();
        } else {
            showDetails = true;
            albumView.setSelectionDrawer(highlightDrawer);
            // The details start at the first slot of the adapter's active window.
            detailsHelper.reloadDetails(dataAdapter.getActiveStart());
            rootView.requestLayout();
        }
        return true;
    }

    private void hideDetails() {
        showDetails = false;
        detailsHelper.hide();
        highlightDrawer.setHighlightItem(null);
        albumView.setSelectionDrawer(selectionDrawer);
        rootView.requestLayout();
    }

    // Slot gestures (ClusterAlbumListener).

    void onTouchUp() {
        // Does nothing unless a picture is shown pressed. It clears the path both here and in the
        // SelectionManager, then redraws.
        if (highlightPath != null) {
            highlightPath = null;
            selectionManager.setHighlightPath(null);
            albumView.invalidate();
        }
    }

    /**
     * A tap: the details of the picture, or the picture full screen.
     */
    void onSlotTapped(int index) {
        MediaItem item = dataAdapter.get(index);
        // A slot not yet loaded gives null, and a cluster's title slot is not a picture, so
        // neither reacts to a tap.
        if (item == null || item.showTitle) {
            return;
        }
        if (showDetails) {
            // In details mode the tapped picture is highlighted and the details move to its slot,
            // without leaving the page.
            highlightDrawer.setHighlightItem(item.getPath());
            detailsHelper.reloadDetails(index);
            return;
        }
        // Saves the grid's positions so they can be restored on the return from PhotoPage.
        albumView.savePositions(PositionRepository.getInstance(galleryContext));
        Bundle data = new Bundle();
        data.putString("media-set-path", mediaSetPath.toString());
        data.putString("media-item-path", item.getPath().toString());
        // Clamped at 0, so a negative index from indexOf, for example -1, becomes the hint 0.
        data.putInt("index-hint", Math.max(0, mediaSet.indexOf(item.getPath(), 0)));
        galleryContext.getStateManager().startStateForResult(PhotoPage.class, REQUEST_PHOTO,
                data);
    }

    /**
     * The grid moved: a picture shown pressed is let go.
     */
    void onScrollChanged(int x, int y) {
        onTouchUp();
    }

    @Override
    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    protected void onStateResult(int requestCode, int resultCode, Intent data) {
        // Only the PhotoPage result is handled, and its resultCode and data are not read. The grid
        // then places its slots from the saved positions alone.
        if (requestCode == REQUEST_PHOTO) {
            albumView.setLoadedListener(new ClusterPositionProvider(this,
                    PositionRepository.getInstance(galleryContext)));
        }
    }
}
