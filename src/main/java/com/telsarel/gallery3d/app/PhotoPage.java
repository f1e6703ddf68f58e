package com.telsarel.gallery3d.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import com.telsarel.gallery3d.ui.DeleteFolderDialog;
import com.telsarel.gallery3d.ui.DetailsHelper;
import com.telsarel.gallery3d.ui.DetailsHelper$CloseListener;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.MovetoDialog;
import com.telsarel.gallery3d.ui.PhotoView;
import com.telsarel.gallery3d.ui.UploadImageDialog;
import com.telsarel.gallery3d.util.BitmapUtils;
import com.telsarel.http.Statistics;
import com.telsarel.photoeditor.PhotoSaver;
import com.telsarel.support.widget.SpinnerMenu;
import com.telsarel.support.widget.TencentActionBar;
import com.telsarel.support.widget.TolaToolsBar;

import java.util.ArrayList;

/**
 * One picture full screen ("media-item-path"), with the others of its album ("media-set-path",
 * from "index-hint" on) a swipe away; without an album only that picture. A tap shows or hides the
 * bars (a video plays instead, in MovieActivity). The tools bar deletes, shares, edits and opens
 * the more menu (slideshow, move, set as, details). The result gives the picture shown last:
 * "media-item-path" and its place, counted from 1, in "index-hint".
 */
public class PhotoPage extends ActivityState implements PhotoView.TapListener {
    private static final String TAG = "PhotoPage";

    /** What MediaObject.getMediaType gives for a video. */
    static final int MEDIA_TYPE_VIDEO = 4;

    private static final int REQUEST_SLIDESHOW = 1;
    private static final int MSG_HIDE_BARS = 1;
    private static final int MSG_REFRESH_BARS = 2;

    /** The share bar's upload to a shared album, and the picture it shares. */
    UploadImageDialog uploadDialog;
    ArrayList<Path> sharedPaths;

    /**
     * What the page shows: the pictures for the PhotoView and the item they are of.
     */
    interface Model extends PhotoView.Model {
        void resume();

        void pause();

        boolean isEmpty();

        MediaItem getCurrentMediaItem();

        int getCurrentIndex();

        /**
         * Loads the pictures again (they changed here).
         */
        void reloadData();
    }

    PhotoView photoView;
    Model model;
    private MediaSet mediaSet;
    private Path mediaSetPath;
    /** The page that opened this one ("which_page"): 4 is the safe box. */
    int pageType;

    /** The current picture's index in the album. */
    int currentIndex;
    /** Added to currentIndex in the index given back. */
    int indexOffset = 0;
    final Intent resultIntent = new Intent();
    /** Set after a delete or move: the page closes when no picture is left. */
    boolean itemDeleted = false;
    /** Set while the editor is open: the pictures are loaded again when the page comes back. */
    boolean editing = false;

    /** The details of the picture over it, while overlayShown. */
    DetailsHelper overlay;
    boolean overlayShown = false;

    Handler handler;
    /** Shows the current picture's title again. */
    final Runnable refreshTask = new Runnable() {
        public void run() {
            MediaItem item = model.getCurrentMediaItem();
            if (item != null) {
                showItem(PhotoPage.this, item);
            }
        }
    };

    /** The more menu and the index it was opened for. */
    SpinnerMenu moreMenu;
    int moreIndex;
    DeleteFolderDialog deleteDialog;

    private final ActionExecutor$ProgressListener progressListener =
            new PhotoPageProgressListener(this);
    private final View.OnClickListener toolbarListener = new PhotoPageToolbarClickListener(this);
    private GLView rootPane;
    private View barsView;
    private TextView titleView;
    private TolaToolsBar toolsBar;
    private boolean barsShown = true;

    @Override
    protected void onCreate(Bundle data, Bundle storedState) {
        super.onCreate(data, storedState);
        Activity activity = (Activity) galleryContext;
        DataManager dataManager = galleryContext.getDataManager();
        // 0 when the opener gives no page.
        pageType = data.getInt("which_page", 0);
        photoView = new PhotoView(galleryContext);
        photoView.setTapListener(this);
        rootPane = new PhotoPageView(this);
        rootPane.addComponent(photoView);
        handler = new PhotoPageHandler(this, galleryContext.getGLRoot());
        overlay = new DetailsHelper(galleryContext, new PhotoDetailsSource(this));
        overlay.setCloseListener(new DetailsHelper$CloseListener() {
            public void onClose() {
                hideDetails();
            }
        });

        Path itemPath = Path.fromString(data.getString("media-item-path"));
        String setPathString = data.getString("media-set-path");
        // With an album the pictures come from it; alone, the result's path is written now, since
        // the picture never changes.
        if (setPathString != null) {
            mediaSetPath = Path.fromString(setPathString);
            mediaSet = dataManager.getMediaSet(setPathString);
            currentIndex = data.getInt("index-hint", 0);
            PhotoDataAdapter adapter = new PhotoDataAdapter(galleryContext, photoView, mediaSet,
                    itemPath, currentIndex);
            adapter.setDataListener(new PhotoPageDataListener(this));
            model = adapter;
        } else {
            MediaItem item = (MediaItem) dataManager.getMediaObject(itemPath);
            model = new SinglePhotoDataAdapter(galleryContext, photoView, item);
            resultIntent.putExtra("media-item-path", itemPath.toString());
        }
        photoView.setModel(model);
        photoView.setOpenedItem(itemPath);
        // The index given back counts from 1: index 0 gives 1.
        resultIntent.putExtra("index-hint", currentIndex + indexOffset + 1);
        setStateResult(Activity.RESULT_OK, resultIntent);

        moreMenu = (SpinnerMenu) activity.findViewById(R.id.open_menu);
        toolsBar = (TolaToolsBar) activity.findViewById(R.id.tools_bar);
        barsView = LayoutInflater.from(activity).inflate(R.layout.photopage_abovebar, null);
        activity.addContentView(barsView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Hidden until onResume shows the bars.
        barsView.setVisibility(View.GONE);
        titleView = (TextView) barsView.findViewById(R.id.single_photoBt);
        barsView.findViewById(R.id.back_advanced_gallery)
                .setOnClickListener(new PhotoPageBackClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The album page's action bar is not this page's.
        TencentActionBar actionBar =
                (TencentActionBar) ((Activity) galleryContext).findViewById(R.id.tencent_ActionBar);
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
        setContentPane(rootPane);
        // Reloaded before resume, so the new loading starts with it.
        if (editing) {
            // The editor may have saved a new picture beside this one.
            editing = false;
            model.reloadData();
        }
        model.resume();
        photoView.resume();
        moreMenu.setPage(this);
        toolsBar.setupBar(galleryContext, 0, toolbarListener);
        refreshBars();
        MediaItem item = model.getCurrentMediaItem();
        if (item != null) {
            showItem(this, item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending bar messages are dropped so they do not run on a paused page.
        handler.removeMessages(MSG_HIDE_BARS);
        handler.removeMessages(MSG_REFRESH_BARS);
        // The view stops before the model that feeds it.
        photoView.pause();
        model.pause();
        DetailsHelper.pause();
        if (moreMenu.getVisibility() == View.VISIBLE) {
            moreMenu.setMenuVisibility(View.GONE);
        }
        barsView.setVisibility(View.GONE);
        toolsBar.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bars were added to the activity's content, not to the GL pane, so they are taken out
        // here.
        ViewGroup parent = (ViewGroup) barsView.getParent();
        if (parent != null) {
            parent.removeView(barsView);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the menu first, then the details, and only then the page.
        if (moreMenu.getVisibility() == View.VISIBLE) {
            moreMenu.setMenuVisibility(View.GONE);
        } else if (overlayShown) {
            hideDetails();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A tap plays a video, or shows or hides the bars.
     */
    @Override
    public void onSingleTapUp(int x, int y) {
        MediaItem item = model.getCurrentMediaItem();
        // A video plays instead of the bars changing.
        if (item != null && item.getMediaType() == MEDIA_TYPE_VIDEO) {
            playVideo((Activity) galleryContext, item);
            return;
        }
        // The bars change through the handler's messages, which onPause removes.
        handler.sendEmptyMessage(barsShown ? MSG_HIDE_BARS : MSG_REFRESH_BARS);
    }

    static void playVideo(Activity activity, MediaItem item) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(item.getPlaybackUri(), "video/*")
                .setClass(activity, MovieActivity.class);
        intent.putExtra(Intent.EXTRA_TITLE, item.getName());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can play it: a warning and a message to the user.
            TLog.w(TAG, "cannot play " + item.getPath(), e);
            Toast.makeText(activity, R.string.video_err, Toast.LENGTH_SHORT).show();
        }
    }

    void hideBars() {
        barsShown = false;
        barsView.setVisibility(View.GONE);
        toolsBar.setVisibility(View.GONE);
        if (moreMenu.getVisibility() == View.VISIBLE) {
            moreMenu.setMenuVisibility(View.GONE);
        }
    }

    void refreshBars() {
        barsShown = true;
        barsView.setVisibility(View.VISIBLE);
        toolsBar.setVisibility(View.VISIBLE);
        // The tools bar acts on one picture, or on none before the picture is loaded.
        toolsBar.updateByCount(model.getCurrentMediaItem() == null ? 0 : 1);
    }

    void runTask(Runnable task) {
        handler.post(task);
    }

    /**
     * The bar shows the picture's place in its album ("3/20"), or its name when alone; the tools
     * bar acts on it (the page may have opened before it was loaded).
     */
    static void showItem(PhotoPage page, MediaItem item) {
        page.toolsBar.updateByCount(1);
        // Index 2 of 20 reads "3/20".
        if (page.mediaSet != null && page.model instanceof PhotoDataAdapter) {
            int size = ((PhotoDataAdapter) page.model).size;
            page.titleView.setText((page.currentIndex + 1) + "/" + size);
        } else {
            page.titleView.setText(item.getName());
        }
    }

    /**
     * What the actions act on: the picture shown.
     */
    public ArrayList<Path> getSelectedPaths() {
        ArrayList<Path> paths = new ArrayList<Path>();
        MediaItem item = model.getCurrentMediaItem();
        if (item != null) {
            paths.add(item.getPath());
        }
        return paths;
    }

    /**
     * The picture was moved away (MovetoDialog): the album is loaded again.
     */
    public void refresh() {
        itemDeleted = true;
        photoView.refresh();
        model.reloadData();
    }

    /**
     * The delete dialog removed the picture: what follows a delete (PhotoPageProgressListener).
     */
    @Override
    public void exitSelectionMode() {
        progressListener.onProgress(0, R.string.deletemany, null);
    }

    void showShareMenu(Path path, View view, int index) {
        ArrayList<Path> paths = new ArrayList<Path>();
        paths.add(path);
        // Kept for the upload dialog's answer, which comes later.
        sharedPaths = paths;
        PageShare.showShareBar(galleryContext, this, paths);
    }

    /**
     * The share bar's own button: the shared picture goes up to a shared album the user picks.
     */
    @Override
    public void shareToCircle() {
        // One dialog, made at first use and reused.
        if (uploadDialog == null) {
            uploadDialog = new UploadImageDialog(galleryContext.getAndroidContext(), this);
        }
        // A dialog already open is not shown again.
        if (!uploadDialog.isShowing()) {
            uploadDialog.show(0);
        }
    }

    @Override
    public void onConfirmExit() {
        shareToCircle();
    }

    @Override
    public void upload(String title, int albumId) {
        PageShare.upload(galleryContext, sharedPaths, title, albumId);
    }

    @Override
    public void onShareIntent(Intent intent, boolean transfer) {
        PageShare.startShareIntent(galleryContext, intent, transfer);
    }

    /**
     * The picture goes to the editor (PhotoSaver).
     */
    void openEditor() {
        Activity activity = (Activity) galleryContext;
        MediaItem item = model.getCurrentMediaItem();
        // With no picture nothing was edited, so nothing is reloaded on return.
        if (item == null) {
            editing = false;
            return;
        }
        try {
            Intent intent = new Intent(activity, PhotoSaver.class);
            // The picture's playback uri, typed by its file's extension.
            intent.setDataAndType(item.getPlaybackUri(),
                    BitmapUtils.getMimeType(item.getFilePath()));
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            Statistics.getInstance(galleryContext.getAndroidContext())
                    .report(Statistics.EVENT_EDIT);
        } catch (Throwable t) {
            editing = false;
            TLog.w(TAG, "failed to start edit activity: ", t);
            Toast.makeText(activity, R.string.activity_not_found, Toast.LENGTH_SHORT).show();
        }
    }

    // The more menu (SpinnerMenu).

    @Override
    public void playSlideshow() {
        // A slideshow needs an album.
        if (mediaSetPath == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("media-set-path", mediaSetPath.toString());
        data.putInt("photo-index", model.getCurrentIndex());
        data.putBoolean("repeat", true);
        galleryContext.getStateManager().startStateForResult(SlideshowPage.class,
                REQUEST_SLIDESHOW, data);
        Statistics.getInstance(galleryContext.getAndroidContext())
                .report(Statistics.EVENT_SLIDESHOW);
    }

    @Override
    public void moveTo() {
        MediaItem item = model.getCurrentMediaItem();
        if (item == null) {
            return;
        }
        new MovetoDialog(galleryContext, this,
                mediaSetPath == null ? null : mediaSetPath.getFolderPath(), item.getPath(), 0)
                .show(R.string.move_to_title);
    }

    /**
     * The picture as wallpaper or for another app.
     */
    @Override
    public void setAs() {
        MediaItem item = model.getCurrentMediaItem();
        if (item == null) {
            return;
        }
        Activity activity = (Activity) galleryContext;
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
                .setDataAndType(item.getContentUri(), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The type is also passed as the "mimeType" extra.
        intent.putExtra("mimeType", intent.getType());
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.set_as)));
        Statistics.getInstance(galleryContext.getAndroidContext())
                .report(Statistics.EVENT_SET_AS);
    }

    @Override
    public void showDetails() {
        overlayShown = true;
        // The details of the current picture, by its index.
        overlay.reloadDetails(model.getCurrentIndex());
        rootPane.requestLayout();
        Statistics.getInstance(galleryContext.getAndroidContext())
                .report(Statistics.EVENT_DETAILS);
    }

    private void hideDetails() {
        overlayShown = false;
        overlay.hide();
        rootPane.requestLayout();
    }

    @Override
    public MediaSet getMediaSet() {
        return mediaSet;
    }

    @Override
    public boolean isMenuShowing() {
        return moreMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onStateResult(int requestCode, int resultCode, Intent data) {
        // Only an album page takes the slideshow's place back.
        if (requestCode == REQUEST_SLIDESHOW && data != null
                && data.getStringExtra("media-item-path") != null
                && model instanceof PhotoDataAdapter) {
            // Back from the slideshow at the picture it showed last.
            PhotoDataAdapter adapter = (PhotoDataAdapter) model;
            // Path and index are set before the reload so that it comes back at that picture.
            adapter.itemPath = Path.fromString(data.getStringExtra("media-item-path"));
            adapter.currentIndex = data.getIntExtra("photo-index", adapter.currentIndex);
            adapter.reloadData();
        }
    }
}
