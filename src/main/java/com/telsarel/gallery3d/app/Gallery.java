package com.telsarel.gallery3d.app;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.ui.settings.CheckUpdateDialog;

import org.json.JSONObject;

/**
 * The launcher. It reads the start-up settings, opens the album set (the local albums, or the
 * shared albums when they were shown last) and checks, once the home page is up, whether a newer
 * version is offered. Two intents of the transfer screens start it too: "tola_courier" opens the
 * album set to pick pictures to send (the pick returns them with result 11), and
 * "action_view_new_received" opens the folder the received pictures went to.
 */
public class Gallery extends AbstractGalleryActivity {
    private static final String TAG = "Gallery";

    public static final String ACTION_TOLA_COURIER = "tola_courier";
    public static final String ACTION_VIEW_NEW_RECEIVED = "action_view_new_received";

    /**
     * The preferences file, and the key in it, that remember whether the shared albums (tab 0)
     * were shown when the album set was left.
     */
    public static final String PREF_SHOW_NET_ALBUM = "show_net_album";

    /**
     * The preferences file of the settings' toggles, and the key of the auto refresh toggle in it.
     */
    public static final String autoRefreshKey = "auto_refresh";

    /**
     * These keys live in the file named by autoRefreshKey.
     */
    private static final String KEY_SHOW_HIDDEN = "show-hidden";
    private static final String KEY_FILTER = "filter";
    private static final String KEY_READER_MODE = "reader_mode";
    private static final String KEY_SHOW_GUIDE = "show_guide";
    private static final String KEY_PERSONAL_NETWORK = "personal_network";
    private static final String KEY_IMMOBILITY = "immobility";

    // The album set pages: 0 the normal album set, 6 the courier's picker.
    private static final int PAGE_NORMAL = 0;
    private static final int PAGE_COURIER = 6;
    // The tabs of the album set.
    private static final int TAB_NET = 0;
    private static final int TAB_LOCAL = 1;
    // The album set's request code and result for the pictures of a transfer.
    private static final int REQUEST_RECEIVED = 4;
    private static final int RESULT_RECEIVED = 5;

    /**
     * The start runnable is posted three seconds after onCreate, whether or not the state was
     * restored.
     */
    private static final int START_CHECK_DELAY = 3000;

    /** Auto refresh of the album set on start (settings toggle). */
    public static boolean autoRefresh = false;
    /** Hidden albums are shown (settings toggle). */
    public static boolean showHidden = false;
    /** The album filter is on: the scan applies it to the album list. */
    public static boolean filterEnabled = false;
    /** Reader mode: shielded folders and the secondary folders are left out of the scan. */
    public static boolean readerMode = false;
    /** The guide of the shared albums is shown when their tab opens. */
    public static boolean showGuide = true;
    /** Leaving selection mode does not apply the album changes that wait. */
    public static boolean skipRefresh = false;
    /** Settings toggles of the shared albums. */
    public static boolean personalNetworkOn = false;
    public static boolean immobilityOn = false;

    private Handler messageHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        loadSettings();
        messageHandler = new GalleryMessageHandler(this);
        // A saved state that restores is used as it is. Otherwise the intent picks the first page.
        if (savedInstanceState == null
                || !getStateManager().restoreFromState(savedInstanceState)) {
            initializeByIntent();
        }
        messageHandler.postDelayed(new GalleryStartRunnable(this, messageHandler),
                START_CHECK_DELAY);
    }

    /**
     * The start-up flags, from the settings' preferences.
     */
    private void loadSettings() {
        // All the settings toggles share one file, named like the auto refresh key.
        SharedPreferences prefs = getSharedPreferences(autoRefreshKey, MODE_PRIVATE);
        autoRefresh = prefs.getBoolean(autoRefreshKey, false);
        showHidden = prefs.getBoolean(KEY_SHOW_HIDDEN, false);
        filterEnabled = prefs.getBoolean(KEY_FILTER, false);
        readerMode = prefs.getBoolean(KEY_READER_MODE, false);
        // The guide is shown unless it has been turned off.
        showGuide = prefs.getBoolean(KEY_SHOW_GUIDE, true);
        personalNetworkOn = prefs.getBoolean(KEY_PERSONAL_NETWORK, false);
        immobilityOn = prefs.getBoolean(KEY_IMMOBILITY, false);
    }

    private void initializeByIntent() {
        Intent intent = getIntent();
        String action = intent == null ? null : intent.getAction();
        if (ACTION_TOLA_COURIER.equals(action)) {
            startAlbumSet(PAGE_COURIER, TAB_LOCAL);
        } else if (ACTION_VIEW_NEW_RECEIVED.equals(action)) {
            startAlbumSet(PAGE_NORMAL, TAB_LOCAL);
            // The album set opens the received folder as it does when the transfer screen it
            // started comes back with the received pictures.
            getStateManager().notifyActivityResult(REQUEST_RECEIVED, RESULT_RECEIVED, intent);
        } else {
            // The tab that was shown when the album set was last left.
            boolean showNet = getSharedPreferences(PREF_SHOW_NET_ALBUM, MODE_PRIVATE)
                    .getBoolean(PREF_SHOW_NET_ALBUM, false);
            startAlbumSet(PAGE_NORMAL, showNet ? TAB_NET : TAB_LOCAL);
        }
    }

    private void startAlbumSet(int whichPage, int tab) {
        Bundle data = new Bundle();
        // Both top set paths are always passed; "type_page" says which tab opens first.
        data.putString("media-path", getDataManager().getTopSetPath(DataManager.INCLUDE_LOCAL_ALL_ONLY));
        data.putString("net_media_path", getDataManager().getTopSetPath(DataManager.INCLUDE_NET_ALBUMS));
        data.putInt("which_page", whichPage);
        data.putInt("type_page", tab);
        getStateManager().startState(AlbumSetPage.class, data);
    }

    /**
     * The answer of the start-up check: a newer version than this one is offered in
     * "version_code", with what it brings in "update_info" and where to get it in "update_url".
     * The dialog stays away when the user asked not to be reminded.
     */
    void handleJsonResult(JSONObject result) {
        try {
            // A missing version_code counts as 0, so it is never newer than the installed version.
            int offered = result.optInt("version_code", 0);
            int installed = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            boolean dontRemind = getSharedPreferences(CheckUpdateDialog.PREF_CHECKED_KEY,
                    MODE_PRIVATE).getBoolean(CheckUpdateDialog.PREF_CHECKED_KEY, false);
            if (offered > installed && !dontRemind) {
                // A missing update_info or update_url is passed on as an empty string.
                new CheckUpdateDialog(this, result.optString("update_info", ""),
                        result.optString("update_url", "")).show3();
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Without this package's info, no dialog is shown.
            TLog.w(TAG, "no package info: " + e);
        }
    }
}
