package com.telsarel.gallery3d.app;

import P.UserInfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.circle.ConfirmationDialog;
import com.telsarel.gallery3d.app.circle.ImageDownloader;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.provider.database.UserInfoDataBase;
import com.telsarel.gallery3d.ui.DetailsHelper;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.PhotoView;

import java.util.ArrayList;

/**
 * A photo of a shared album in full screen (started by NetAlbumPage with the album's path, the
 * photo's path and its index among the album's photos). Over the photo, the bars show who sent it,
 * what they said and when (NetPhotoInfoHolder), with buttons to share or download it
 * (NetPhotoToolbarListener); a tap shows or hides them. Swiping goes to the previous and next
 * photos. The page gives back the index and the path of the photo shown last.
 */
public class NetPhotoPage extends ActivityState implements PhotoView.TapListener {
    private static final String TAG = "NetPhotoPage";

    /**
     * What the page shows: the pictures for the PhotoView, and the photo they are of.
     */
    interface Model extends PhotoView.Model {
        void resume();

        void pause();

        boolean isEmpty();

        MediaItem getCurrentMediaItem();

        /**
         * Loads the photos again (they changed here).
         */
        void reloadData();
    }

    /**
     * Has this page as its tap listener, so taps reach onSingleTapUp.
     */
    PhotoView photoView;
    Model model;
    /**
     * Stays null when no set path was given and only one item is shown.
     */
    MediaSet mediaSet;
    /** The index of the photo shown, among the album's photos. */
    int currentIndex;
    /** Added to currentIndex in the index given back. */
    int indexOffset = 0;
    final Intent resultIntent = new Intent();
    /** Set once an action changed the photos: the page closes when none is left. */
    boolean contentChanged;
    /** The kind of details NetPhotoDetailsSource asks the photo for. */
    int detailsType = 0;
    /**
     * While true, back closes the details instead of leaving the page.
     */
    boolean showDetails;
    DetailsHelper detailsHelper;
    /** Messages: 1 hides the bars, 2 shows them, 3 says there is no network, 4 shows progress. */
    Handler handler;
    View progressView;
    ConfirmationDialog networkDialog;
    NetPhotoDownloader downloader;
    ImageDownloader imageLoader;
    Dialog actionDialog;

    private GLView rootPane;
    private View barsView;
    private NetPhotoInfoHolder infoHolder;
    /**
     * Read by onSingleTapUp to choose hide (1) or show (2). The bars start GONE even though this
     * starts true; onResume shows them.
     */
    private boolean barsShown = true;

    @Override
    protected void onCreate(Bundle data, Bundle storedState) {
        Activity activity = (Activity) galleryContext;
        DataManager dataManager = galleryContext.getDataManager();
        photoView = new PhotoView(galleryContext);
        photoView.setTapListener(this);
        rootPane = new NetPhotoLayoutView(this);
        rootPane.addComponent(photoView);
        handler = new NetPhotoPageHandler(this, galleryContext.getGLRoot());

        Path itemPath = Path.fromString(data.getString("media-item-path"));
        String setPathString = data.getString("media-set-path");
        // With a set path the page swipes through the album; without one it shows that item alone
        // and puts its path in the result at once.
        if (setPathString != null) {
            mediaSet = dataManager.getMediaSet(setPathString);
            // Defaults to 0 when absent. It stays 0 for a single item.
            currentIndex = data.getInt("index-hint", 0);
            NetPhotoDataAdapter adapter = new NetPhotoDataAdapter(galleryContext, photoView,
                    mediaSet, itemPath, currentIndex);
            adapter.setDataListener(new NetPhotoDataListener(this));
            model = adapter;
        } else {
            MediaItem item = (MediaItem) dataManager.getMediaObject(itemPath);
            model = new NetSinglePhotoDataAdapter(galleryContext, photoView, item);
            resultIntent.putExtra("media-item-path", itemPath.toString());
        }
        photoView.setModel(model);
        photoView.setOpenedItem(itemPath);
        // With index-hint 5 and indexOffset 0 the result carries 5; a single item gives 0.
        resultIntent.putExtra("index-hint", currentIndex + indexOffset);
        // Set before anything is shown, so leaving at once still returns RESULT_OK with the hint.
        setStateResult(Activity.RESULT_OK, resultIntent);

        networkDialog = new ConfirmationDialog(activity, this);
        downloader = new NetPhotoDownloader(galleryContext);
        imageLoader = new ImageDownloader(activity);
        progressView = activity.findViewById(R.id.progress_layout);
        initBars(activity);
    }

    /**
     * The bars over the photo: the top one (back, index), the sender's, and the buttons.
     */
    private void initBars(Activity activity) {
        // Inflated with no parent, so the size comes from the params given to addContentView.
        barsView = LayoutInflater.from(activity).inflate(R.layout.netphotopage_abovebar, null);
        activity.addContentView(barsView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Hidden until onResume calls showBars.
        barsView.setVisibility(View.GONE);

        infoHolder = new NetPhotoInfoHolder(this);
        infoHolder.indexText = (TextView) barsView.findViewById(R.id.single_photo_title_text);
        infoHolder.avatar = (ImageView) barsView.findViewById(R.id.creater_head);
        infoHolder.nameText = (TextView) barsView.findViewById(R.id.single_photo_nickname);
        infoHolder.noteText = (TextView) barsView.findViewById(R.id.single_photo_name);
        infoHolder.infoText = (TextView) barsView.findViewById(R.id.single_photo_createtime);

        barsView.findViewById(R.id.albumset_back_view)
                .setOnClickListener(new NetPhotoActionListener(this));
        View.OnClickListener toolbarListener = new NetPhotoToolbarListener(this);
        // Both buttons share one listener.
        barsView.findViewById(R.id.default_1).setOnClickListener(toolbarListener);
        barsView.findViewById(R.id.default_2).setOnClickListener(toolbarListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The album page's action bar is not this page's.
        View actionBar = ((Activity) galleryContext).findViewById(R.id.tencent_ActionBar);
        if (actionBar != null) {
            actionBar.setVisibility(View.GONE);
        }
        setContentPane(rootPane);
        model.resume();
        photoView.resume();
        // Bars and sender info are set again on every resume, so they match the current item after
        // returning.
        showBars();
        showItem(this, model.getCurrentMediaItem());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending hide and show messages are dropped, so a tap queued before the pause cannot
        // change the bars afterwards.
        handler.removeMessages(1);
        handler.removeMessages(2);
        photoView.pause();
        model.pause();
        DetailsHelper.pause();
        // Only the view is hidden; barsShown is left as is, and onResume sets it again.
        barsView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The bars were added to the activity, not to the GL pane; without removing them they
        // would stay in the activity after this page is gone.
        ViewGroup parent = (ViewGroup) barsView.getParent();
        if (parent != null) {
            parent.removeView(barsView);
        }
    }

    @Override
    public void onBackPressed() {
        if (showDetails) {
            showDetails = false;
            detailsHelper.hide();
            // Lays out again once the details are hidden.
            rootPane.requestLayout();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A tap on the photo shows or hides the bars.
     */
    @Override
    public void onSingleTapUp(int x, int y) {
        // The bars change when the handler runs the message.
        handler.sendEmptyMessage(barsShown ? 1 : 2);
    }

    void showBars() {
        barsShown = true;
        barsView.setVisibility(View.VISIBLE);
    }

    void hideBars() {
        barsShown = false;
        barsView.setVisibility(View.GONE);
    }

    /**
     * Shows who sent the photo, what they said and when.
     */
    static void showItem(NetPhotoPage page, MediaItem item) {
        page.infoHolder.bind(item);
    }

    /**
     * The member of that id, as the phone knows them; one without name or picture when unknown.
     */
    UserInfo getUser(int userId) {
        UserInfoDataBase dataBase = UserInfoDataBase.getInstance(galleryContext.getAndroidContext());
        UserInfo current = dataBase.getCurrentUser();
        // The current user is checked before the stored list.
        if (current != null && current.getId() == userId) {
            return current;
        }
        // A null list means no other users are known.
        ArrayList users = dataBase.getUsers();
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                UserInfo user = (UserInfo) users.get(i);
                if (user.getId() == userId) {
                    return user;
                }
            }
        }
        // Never returns null: an unknown id gives a user with only that id set.
        UserInfo unknown = new UserInfo();
        unknown.setId(userId);
        return unknown;
    }

    /**
     * Shares the photo shown: its picture on the phone goes to the app the user picks. A photo
     * only on the server has to be downloaded first.
     */
    void shareCurrentPhoto() {
        MediaItem item = model.getCurrentMediaItem();
        // No item and an item without a content URI both end in the toast.
        Uri uri = item == null ? null : item.getContentUri();
        Activity activity = (Activity) galleryContext;
        if (uri == null) {
            Toast.makeText(activity, R.string.fail_to_load, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri);
        // The chooser makes the user pick an app each time, even if a default is set.
        activity.startActivity(Intent.createChooser(intent,
                activity.getString(R.string.context_menu_share)));
    }

    void closeDialog(Dialog dialog) {
        // Safe to call with null or an already closed dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The user agreed to use the mobile network to share the photo (mode 1 of the confirmation
     * dialog).
     */
    @Override
    public void onConfirmClear() {
        shareCurrentPhoto();
    }

    /**
     * Plays a video of an album: the player that takes video/* opens it.
     */
    static void openNetPhoto(Activity activity, Uri uri, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TLog.w(TAG, "no player for " + uri, e);
            Toast.makeText(activity, R.string.video_err, Toast.LENGTH_SHORT).show();
        }
    }
}
