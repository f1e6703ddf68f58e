package com.telsarel.gallery3d.ui;

import android.content.res.Resources;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.util.ThreadPool;

import java.util.ArrayList;

/**
 * Builds the display items of the rows of a NetAlbumSetView: for each shared album its cover
 * (MediaItemDisplayItem, loaded on the thread pool while the row is on the screen) and over it the
 * album's title (AlbumSetTitleItem). It keeps what the items draw with: one AlbumSetEntry per row
 * (by row modulo the entries' length), the drawer, the label sizes, the loading texture.
 */
class NetAlbumSetSlidingWindow implements AlbumSetView.SlotWindow {
    private static final String TAG = "NetAlbumSetSlidingWindow";
    /**
     * Rows share entries by index modulo 64. Row 70 writes the same entry as row 6, and the row
     * created last wins.
     */
    private static final int ENTRY_COUNT = 64;
    // The media type of videos (MediaItem.getMediaType()).
    private static final int MEDIA_TYPE_VIDEO = 4;

    /**
     * Told when a cover's picture arrived.
     */
    interface Listener {
        void onContentInvalidated();
    }

    /**
     * The small icon that tells what kind of pictures an album holds; null for plain pictures.
     */
    class IconProvider {
        private Texture videoIcon;

        Texture getIcon(int mediaType) {
            // Only videos get an icon.
            if (mediaType != MEDIA_TYPE_VIDEO) {
                return null;
            }
            // Made on first need and reused for every video album.
            if (videoIcon == null) {
                videoIcon = new ResourceTexture(activity.getAndroidContext(), R.drawable.ic_menu);
            }
            return videoIcon;
        }
    }

    final NetAlbumSetView view;
    final GalleryActivity activity;
    final NetAlbumSetView.LabelSpec labelSpec;
    ListDrawer renderer;
    final ThreadPool threadPool;
    final SynchronizedHandler handler;
    final Listener listener;
    final ColorTexture loadingTexture;
    final IconProvider iconProvider = new IconProvider();
    final AlbumSetEntry[] entries = new AlbumSetEntry[ENTRY_COUNT];
    final String defaultTitle;

    /** The icon of the album drawn last. */
    Texture typeIcon;
    /** The width of the row a cover was last drawn in. */
    int slotWidth;
    /** How far above a row's bottom its title row starts. */
    int scrollPosition;
    /** The number of albums. */
    int albumCount;
    /** The covers still loading in the rows on the screen. */
    int pendingCount;

    private int activeStart;
    private int activeEnd;
    private boolean paused;
    private final ArrayList covers = new ArrayList();

    NetAlbumSetSlidingWindow(NetAlbumSetView view, GalleryActivity activity, ListDrawer drawer,
            NetAlbumSetView.LabelSpec labelSpec) {
        this.view = view;
        this.activity = activity;
        this.renderer = drawer;
        this.labelSpec = labelSpec;
        threadPool = activity.getThreadPool();
        handler = new NetAlbumSetHandler(this, activity.getGLRoot());
        listener = new Listener() {
            public void onContentInvalidated() {
                NetAlbumSetSlidingWindow.this.view.invalidate();
            }
        };
        loadingTexture = new ColorTexture(0xFFB6D2E2);
        // A 1x1 colour, stretched to whatever size the slot draws it.
        loadingTexture.setSize(1, 1);
        Resources res = activity.getResources();
        defaultTitle = res.getString(R.string.loading);
        // Starting at the slot height puts the title row at the top of the row.
        scrollPosition = view.spec.slotHeight;
    }

    /**
     * The number of pictures of a shared album as its title shows it.
     */
    static int getShowCount(MediaSet set) {
        // A null set shows 0.
        return set == null ? 0 : set.getMediaItemCount();
    }

    public void setRenderer(ListDrawer drawer) {
        renderer = drawer;
    }

    public void setSize(int width) {
        // The width is not used; only the title position is reset from the spec.
        scrollPosition = view.spec.slotHeight;
    }

    public DisplayItem[] createItems(int index, BaseModel$AlbumSetItem item) {
        // Refreshed on each item creation, and 0 without a model.
        albumCount = view.model == null ? 0 : view.model.size();
        MediaSet set = item.mediaSet;
        AlbumSetEntry entry = new AlbumSetEntry();
        entry.mediaSet = set;
        entry.coverItem = item.coverItem;
        entry.sourceType = item.sourceType;
        entry.cacheFlag = item.cacheFlag;
        entry.path = set == null ? null : set.getPath();
        // Without a cover, the media type and rotation are 0.
        entry.mediaType = item.coverItem == null ? 0 : item.coverItem.getMediaType();
        entry.rotation = item.coverItem == null ? 0 : item.coverItem.getRotation();
        entries[index % entries.length] = entry;

        AlbumSetTitleItem title = new AlbumSetTitleItem(this, index);
        title.setMediaSet(set);
        // Without a cover, only the title is created and nothing loads.
        if (item.coverItem == null) {
            return new DisplayItem[] {title};
        }
        MediaItemDisplayItem cover = new MediaItemDisplayItem(this, index, 0, item.coverItem);
        covers.add(cover);
        // Only covers of active rows load now, and none while paused. pendingCount counts them so
        // the window knows when the screen is complete.
        if (!paused && isActiveSlot(index)) {
            pendingCount++;
            cover.activate();
        }
        return new DisplayItem[] {cover, title};
    }

    public void releaseItems(DisplayItem[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof MediaItemDisplayItem) {
                MediaItemDisplayItem cover = (MediaItemDisplayItem) items[i];
                // Taken out of covers so resume and pause no longer reach a released cover.
                covers.remove(cover);
                cover.release();
            }
        }
    }

    public void setActiveRange(int start, int end) {
        activeStart = start;
        activeEnd = end;
    }

    boolean isActiveSlot(int index) {
        // The end is exclusive: start 2 and end 5 cover rows 2, 3 and 4.
        return index >= activeStart && index < activeEnd;
    }

    /**
     * Every cover on the screen has its picture: the view is drawn again.
     */
    void onLoadingFinished() {
        view.invalidate();
    }

    public void resume() {
        paused = false;
        // Activates every cover held, not just the active rows, and pendingCount is not raised for
        // them.
        for (int i = 0; i < covers.size(); i++) {
            ((MediaItemDisplayItem) covers.get(i)).activate();
        }
    }

    public void pause() {
        paused = true;
        // Zeroed because deactivated loads no longer report back.
        pendingCount = 0;
        for (int i = 0; i < covers.size(); i++) {
            ((MediaItemDisplayItem) covers.get(i)).deactivate();
        }
    }
}
