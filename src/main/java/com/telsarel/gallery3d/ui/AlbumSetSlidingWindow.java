package com.telsarel.gallery3d.ui;

import android.content.res.Resources;
import android.os.Message;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.util.ThreadPool;

import java.util.ArrayList;

/**
 * Builds the display items of the rows of an AlbumSetView: for each album a label
 * (AlbumSetDisplayItem: name, count, folder) and its cover (AlbumSetSlotItem), whose picture
 * loads on the thread pool while the row is on the screen. It holds what the items draw with:
 * the drawer, the label sizes worked out from the row width, the frames behind the labels.
 */
class AlbumSetSlidingWindow implements AlbumSetView.SlotWindow {
    private static final String TAG = "AlbumSetSlidingWindow";
    private static final int MSG_COVER_DECODED = -4795678;
    // Row infos kept, one per row, by row index modulo this.
    private static final int SLOT_INFO_COUNT = 64;

    // How a label is marked: the album is hidden, merged from several folders, or both.
    static final int HIGHLIGHT_NONE = 0;
    static final int HIGHLIGHT_HIDDEN = 1;
    static final int HIGHLIGHT_MERGED = 2;
    static final int HIGHLIGHT_HIDDEN_MERGED = 3;
    // The same for the cover.
    static final int LABEL_NORMAL = 0;
    static final int LABEL_HIDDEN = 1;
    static final int LABEL_MERGED = 2;
    static final int LABEL_HIDDEN_MERGED = 3;
    /** The status the drawer shows with its plain icon. */
    static int defaultStatus = 4;

    /**
     * Told when a cover's picture arrived.
     */
    interface Listener {
        void onContentChanged();
    }

    final AlbumSetView view;
    final GalleryActivity galleryContext;
    final AlbumSetView.LabelSpec labelSpec;
    ListDrawer renderer;
    final SelectionManager selectionManager;
    final ThreadPool threadPool;
    final SynchronizedHandler handler;
    final Listener listener;
    final Texture placeholderTexture;
    final Texture frame;
    final Texture selectedFrame;
    final String defaultTitle;
    /**
     * Only the newest 64 rows are kept. Row 70 overwrites row 6's info.
     */
    final SlotInfo[] slotInfos = new SlotInfo[SLOT_INFO_COUNT];

    // The sizes in a row, worked out from its width (setSize).
    int slotSize;
    int slotPadding;
    int titleFrameWidth;
    int titleFrameHeight;
    int countFrameWidth;
    int countFrameHeight;
    int subtitleFrameWidth;
    int subtitleFrameHeight;
    /** The width of the row a cover was last drawn in. */
    int currentSlotWidth;
    /** The number of albums. */
    int size;

    /** The covers still loading in the rows on the screen. */
    int activeRequestCount;
    private int activeStart;
    private int activeEnd;
    private boolean paused;
    private final ArrayList covers = new ArrayList();

    AlbumSetSlidingWindow(AlbumSetView view, GalleryActivity activity, ListDrawer drawer,
            AlbumSetView.LabelSpec labelSpec) {
        this.view = view;
        this.galleryContext = activity;
        this.renderer = drawer;
        this.labelSpec = labelSpec;
        selectionManager = drawer.selectionManager;
        threadPool = activity.getThreadPool();
        listener = new Listener() {
            public void onContentChanged() {
                AlbumSetSlidingWindow.this.view.invalidate();
            }
        };
        // Decoded covers are handed over through this handler instead of from the pool thread.
        // Only MSG_COVER_DECODED is acted on.
        handler = new SynchronizedHandler(activity.getGLRoot()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == MSG_COVER_DECODED) {
                    ((AlbumSetSlotItem) message.obj).setCroppedBitmap();
                }
            }
        };
        Resources res = activity.getResources();
        ColorTexture placeholder = new ColorTexture(0xFFB6D2E2);
        // A 1x1 texture of one color that stands in until a cover arrives.
        placeholder.setSize(1, 1);
        placeholderTexture = placeholder;
        frame = new ColorTexture(res.getColor(R.color.album_cover_label_background));
        selectedFrame = new ColorTexture(
                res.getColor(R.color.album_cover_label_background_selected));
        defaultTitle = res.getString(R.string.loading);
        // Starts at the row height. setSize reads it again, since the spec may change.
        slotSize = view.spec.slotHeight;
    }

    /**
     * The cache state of an album, as the drawer shows it: the local albums are on the device and
     * keep no copies (0), whatever the album.
     */
    static int identifyCacheFlag(MediaSet set) {
        return 0;
    }

    public void setRenderer(ListDrawer drawer) {
        renderer = drawer;
    }

    /**
     * The rows are width wide: the cover takes the row's height on the left, the labels the
     * rest (the title over the whole, the count and the folder side by side below it).
     */
    public void setSize(int width) {
        slotSize = view.spec.slotHeight;
        slotPadding = labelSpec.frameGap;
        // For width 720, slotHeight 120, frameGap 8 and leftMargin 16: labelWidth = 720 - 112 - 16
        // - 16 = 576. Count gets (576 - 8) / 2 = 284 and the folder gets 576 - 284 - 8 = 284. With
        // an odd remainder, the folder takes the extra pixel. labelWidth is never below 0.
        int labelWidth = Math.max(0, width - (slotSize - slotPadding) - labelSpec.leftMargin
                - labelSpec.frameGap * 2);
        titleFrameWidth = labelWidth;
        titleFrameHeight = labelSpec.labelHeight;
        countFrameWidth = (labelWidth - labelSpec.frameGap) / 2;
        countFrameHeight = labelSpec.labelHeight;
        subtitleFrameWidth = labelWidth - countFrameWidth - labelSpec.frameGap;
        subtitleFrameHeight = labelSpec.labelHeight;
    }

    public DisplayItem[] createItems(int index, BaseModel$AlbumSetItem item) {
        // The album count is read again with every row built.
        size = view.model == null ? 0 : view.model.size();
        MediaSet set = item.mediaSet;
        SlotInfo info = new SlotInfo();
        info.albumPath = set == null ? null : set.getPath();
        info.mediaCount = set == null ? 0 : set.getMediaItemCount();
        info.selected = info.albumPath != null && selectionManager.isItemSelected(info.albumPath)
                ? 1 : 0;
        // Stored by the row index modulo 64; see slotInfos.
        slotInfos[index % slotInfos.length] = info;

        AlbumSetDisplayItem label = new AlbumSetDisplayItem(this, index);
        label.setMediaSet(set);
        // A row without a cover item or media set gets only its label.
        if (item.coverItem == null || set == null) {
            return new DisplayItem[] {label};
        }
        // The cover comes first in the returned array, so it is laid out before the label.
        AlbumSetSlotItem cover = new AlbumSetSlotItem(this, index, 0, item.coverItem);
        covers.add(cover);
        // Covers made while paused or off the active range wait until resume.
        if (!paused && isActiveSlot(index)) {
            activeRequestCount++;
            cover.activate();
        }
        return new DisplayItem[] {cover, label};
    }

    public void releaseItems(DisplayItem[] items) {
        for (int i = 0; i < items.length; i++) {
            if (items[i] instanceof AlbumSetSlotItem) {
                AlbumSetSlotItem cover = (AlbumSetSlotItem) items[i];
                // Removed before release, so pause and resume never reach a released cover.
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
        // end is exclusive.
        return index >= activeStart && index < activeEnd;
    }

    /**
     * Every cover on the screen has its picture: the view is drawn again.
     */
    void onActiveRequestsDone() {
        view.invalidate();
    }

    public void resume() {
        paused = false;
        // Every held cover is activated, not only those in the active range, and
        // activeRequestCount is left as it is.
        for (int i = 0; i < covers.size(); i++) {
            ((AlbumSetSlotItem) covers.get(i)).activate();
        }
    }

    public void pause() {
        paused = true;
        // Pending requests are no longer counted after a pause.
        activeRequestCount = 0;
        for (int i = 0; i < covers.size(); i++) {
            ((AlbumSetSlotItem) covers.get(i)).deactivate();
        }
    }
}
