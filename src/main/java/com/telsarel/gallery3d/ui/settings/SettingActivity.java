/*
 * Settings screen that hosts four pages (main, share, about, feedback) inside one layout and
 * tracks the shown one as currentPage. Shared listener objects call back into package-private
 * fields and methods here. Login goes from the SDK to loginCallback, then to WupHandler, then to
 * wupResult, and UI changes reach the main thread through handler or runOnUiThread. Background
 * reloads run as SettingOperationJob on the thread pool and report back through handler messages.
 */
package com.telsarel.gallery3d.ui.settings;

import P.UserInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AbstractGalleryActivity;
import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.Gallery;
import com.telsarel.gallery3d.app.circle.ImageDownloader;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.provider.LoginAccountsProvider;
import com.telsarel.gallery3d.provider.database.UserInfoDataBase;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import com.telsarel.gallery3d.ui.GuideAttentionDialog;
import com.telsarel.net.wup.WupHandler;
import com.telsarel.net.wup.WupResult;
import com.telsarel.support.widget.SlipButton$OnChangedListener;
import com.tencent.Ttauth.TencentWeiboOpen;
import com.tencent.appwallsdk.QQAppWallSDK;

public class SettingActivity extends AbstractGalleryActivity {

    /**
     * Created lazily and cleared by MessageHandler; null means no loading dialog exists.
     */
    ProgressDialog progressDialog;
    /**
     * A MessageHandler built in onCreate; callbacks and jobs post to it, so it must be set before
     * any of them run.
     */
    Handler handler;
    DataManager dataManager;

    ImageDownloader imageDownloader;
    // login results
    UserInfoDataBase userDataBase;
    /**
     * Private preferences named user_preference, holding loginUser and a saved guid per open id.
     */
    SharedPreferences userPreferences;
    /**
     * The logged-in user, or null when logged out; PageClickListener uses this null check to
     * choose between login and logout.
     */
    UserInfo userInfo;
    /**
     * Preferences file named Gallery.autoRefreshKey, where SlipChangeListener saves the switch
     * states.
     */
    SharedPreferences preferences;

    // relogin requested by the starting intent
    boolean autoRelogin;

    private TextView titleView;
    private TextView backButton;

    /**
     * Starts as mainPage and is changed by switchPage, onBackPressed and FeedbackHideListener.
     */
    ISettingPage currentPage;
    /**
     * Static so SlipChangeListener can pass it to reload jobs; it stays null until
     * setActivityState is called.
     */
    static ActivityState activityState;

    MainPage mainPage;
    private SharePage sharePage;
    private AboutPage aboutPage;
    private FeedbackPage feedbackPage;

    ActionExecutor$ProgressListener progressListener = new ToastProgressListener(
            this);
    private View.OnClickListener pageClickListener = new PageClickListener(
            this);

    private FeedbackPage$OnHideListener hideListener;

    private Bitmap defaultHeadBitmap;
    private SlipButton$OnChangedListener slipChangeListener = new SlipChangeListener(
            this);
    public SettingActivity$MyCall loginCallback = new SettingActivity$MyCall(this);
    WupResult wupResult = new WupResultHandler(this);
    private View.OnClickListener backClickListener = new BackClickListener(this);

    // initialize view
    private void initView(int pageType) {
        // The layout must be set first, because every findViewById and page constructor below
        // depends on it.
        setContentView(R.layout.setting_activity_layout);

        backButton = (TextView) findViewById(R.id.setting_back_button);
        titleView = (TextView) findViewById(R.id.setting_title);
        backButton.setOnClickListener(backClickListener);
        titleView.setOnClickListener(backClickListener);

        mainPage = new MainPage(this, titleView,
                (LinearLayout) findViewById(R.id.setting_main_page),
                pageClickListener, slipChangeListener);
        sharePage = new SharePage(this, titleView,
                (RelativeLayout) findViewById(R.id.setting_share_page),
                pageClickListener);
        aboutPage = new AboutPage(this, titleView,
                (RelativeLayout) findViewById(R.id.setting_about_page),
                pageClickListener);
        feedbackPage = new FeedbackPage(this, titleView,
                (RelativeLayout) findViewById(R.id.setting_feedback_page),
                pageClickListener);
        mainPage.setExtraVisible(pageType);
        mainPage.show2();
        // The main page is the starting page, so back on it closes the screen.
        currentPage = mainPage;
        // Kept so logout can put a default avatar back on the main page.
        defaultHeadBitmap = ((BitmapDrawable) getAndroidContext().getResources()
                .getDrawable(R.drawable.default_round_avatar)).getBitmap();
    }

    // Starts a setting operation background task.
    final void startOperation(int operation, ActionExecutor$ProgressListener listener,
            Object data, ActivityState activityState) {
        // The job runs on a pool thread and posts its result to handler as what 1, so listener is
        // called back on the main thread through MessageHandler.
        SettingOperationJob job = new SettingOperationJob(this, operation,
                listener, data, activityState);
        getThreadPool().submit(job, null);
    }

    public static void setActivityState(ActivityState state) {
        activityState = state;
    }

    void showLoginStatus(boolean b) {
        // The summary text is changed on the UI thread, so this can be called from other threads.
        runOnUiThread(new ShowLoginStatusTask(this, b));
    }

    final void switchPage(int pageTag) {
        // Only the three menu ids map to a page; any other id leaves next null, and the method
        // returns without hiding the current page.
        ISettingPage next = null;
        switch (pageTag) {
            case R.id.setting_item_share:
                next = sharePage;
                break;
            case R.id.setting_item_update:
                next = aboutPage;
                break;
            case R.id.setting_item_feedback:
                next = feedbackPage;
                break;
        }

        if (next == null) {
            return;
        }
        if (currentPage != null) {
            currentPage.hide();
        }
        currentPage = next;
        currentPage.show2();
    }

    private GuideAttentionDialog attentionDialog;

    final void showGuideDialog() {
        // The dialog is built once and reused, and show is skipped while it is already visible, so
        // repeated clicks do not stack it.
        if (attentionDialog == null) {
            attentionDialog = new GuideAttentionDialog(getAndroidContext());
        }
        if (!attentionDialog.isShowing()) {
            attentionDialog.show2();
        }
    }

    final void logout() {
        // loginUser is removed and the cached user database and provider database are released
        // before userInfo is cleared.
        userPreferences.edit().remove("loginUser").commit();
        userDataBase.clearInstance();
        LoginAccountsProvider.releaseDatabase();

        userInfo = null;

        // clear cookies
        CookieSyncManager.createInstance(this);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();

        mainPage.setNickname(getString(R.string.haven_not_login));
        mainPage.setAvatar(defaultHeadBitmap);
        showLoginStatus(false);

        // Resets the three static fields of the login SDK class that MyCall and WupResultHandler
        // read after a login.
        TencentWeiboOpen.a = null;
        TencentWeiboOpen.c = null;
        TencentWeiboOpen.b = null;
    }

    final FeedbackPage$OnHideListener getHideListener() {
        // Built once on first use; later calls return the same listener.
        if (hideListener == null) {
            hideListener = new FeedbackHideListener(this);
        }
        return hideListener;
    }

    public void login() {
        // The result of this call arrives in loginCallback.
        TencentWeiboOpen.a(this).a(this, loginCallback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 4 with result 5 is passed on to this activity's caller, and the activity
        // then closes; any other result is ignored.
        if (4 == requestCode && 5 == resultCode) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // On the visible main page, back closes the screen; on any other visible page, it returns
        // to the main page. If the current page is not shown, nothing happens.
        if (currentPage instanceof MainPage && currentPage.isShown()) {
            finish();
        } else if (currentPage.isShown()) {
            currentPage.hide();
            mainPage.show2();
            currentPage = mainPage;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // type_page defaults to 0 when absent. Views and pages are built first because the
        // login-state code below writes to mainPage.
        initView(intent.getIntExtra("type_page", 0));
        dataManager = getDataManager();
        // The handler is created after the views but before any login work that posts to it.
        handler = new MessageHandler(this);
        preferences = getSharedPreferences(Gallery.autoRefreshKey,
                Context.MODE_PRIVATE);

        // QQ app wall
        QQAppWallSDK.init(10043L, this);
        QQAppWallSDK.setAutoInstall(true);

        imageDownloader = new ImageDownloader(this);

        userDataBase = UserInfoDataBase.getInstance(this);
        userPreferences = this.getSharedPreferences("user_preference",
                MODE_PRIVATE);
        // A user saved from an earlier session restores guid, nickname and avatar without a new
        // login.
        userInfo = userDataBase.getCurrentUser();
        if (userInfo != null) {
            WupHandler.guid = userInfo.getId();
            String nick = userInfo.getNickname();
            String head = userInfo.getHeadUrl();
            mainPage.setNickname(nick);
            // Uses the same "/100" suffix as LoginProfileTask and UpdateProfileTask.
            imageDownloader.display(head + "/100", mainPage.getAvatar());
            showLoginStatus(true);
        } else {
            showLoginStatus(false);
        }

        if (intent != null) {
            // When relogin is true, the screen logs out and then logs in again; MyCall then
            // finishes the activity as soon as login data arrives.
            autoRelogin = intent.getBooleanExtra("relogin", false);
            if (autoRelogin) {
                logout();
                login();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Shuts down the app wall SDK before the activity is destroyed.
        QQAppWallSDK.destory();
        if (defaultHeadBitmap.isRecycled()) {
            defaultHeadBitmap.recycle();
        }
        super.onDestroy();
    }
}
