package com.telsarel.gallery3d.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import P.AddAlbumRsp;
import P.AddAlbumReq;
import P.AddCaseReq;
import P.AddCaseRsp;
import P.AddPicReq;
import P.AlbumInfo;
import P.CaseInfo;
import P.DelAlbumReq;
import P.GetPicReq;
import P.LoginReq;
import P.LoginRsp;
import P.PicInfo;
import P.ReqHeader;
import P.RspHeader;
import P.UserInfo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.qq.jce.wup.UniPacket;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.AlbumPicks;
import com.telsarel.gallery3d.app.CirclePush;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.data.MediaItem;
import com.telsarel.gallery3d.host.GalleryLauncher;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$User;
import com.telsarel.gallery3d.provider.LoginAccountsProvider;
import com.telsarel.gallery3d.provider.database.UserInfoDataBase;
import com.telsarel.gallery3d.ui.GLRootView;
import com.telsarel.gallery3d.ui.GLView;
import com.telsarel.gallery3d.ui.NetAlbumSetView;
import com.telsarel.gallery3d.ui.NetAlbumView;
import com.telsarel.gallery3d.ui.ScreenReader;
import com.telsarel.gallery3d.ui.UploadImageDialog;
import com.telsarel.gallery3d.util.CoverHelper;
import com.telsarel.gallery3d.util.UploadDownloadImageManager;
import com.telsarel.net.WupService;
import com.telsarel.net.wup.WupHandler;
import com.tencent.Ttauth.TencentWeiboOpen;

import glstandin.GLStandIn;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.AlbumServer;

/**
 * Shared albums ("circles") against the album server stand-in on 127.0.0.1, signed in as Ann
 * through the sign-in stand-in: the home page's shared tab, creating a circle with a friend, the
 * pictures another member adds coming in with an update, the circle's page, its members, renaming
 * and deleting it; then the rules those rest on. Bob, the other member, talks to the server
 * straight, as his own phone would.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedAlbumsTest {
    private static final long WAIT_MS = 15000;
    private static final String LOGIN_FAILED = "登录失败，请检查网络无异常再重新登录";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private AlbumServer server;
    private Application app;
    private ActivityController<? extends Activity> home;
    private Activity gallery;
    private GLRootView root;
    private final GLStandIn gl = new GLStandIn();

    @Before
    public void setUp() throws Exception {
        resetSingletons();
        server = new AlbumServer(0, null);
        server.start();
        System.setProperty("gallery.wup.url", server.getUrl());
        // The update check at start goes to a port of this machine where nothing listens.
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        System.setProperty("gallery.http.url", "http://127.0.0.1:" + closed.getLocalPort());
        File account = temp.newFile("account.json");
        Files.write(account.toPath(), ("{\"nick\": \"Ann\", \"name\": \"ann\", \"openid\": \"open-ann\","
                + " \"head\": \"\", \"friends\": [{\"nick\": \"Bob\", \"name\": \"bob\","
                + " \"openid\": \"open-bob\", \"headurl\": \"\"}]}").getBytes("UTF-8"));
        System.setProperty(TencentWeiboOpen.ACCOUNT_PROPERTY, account.getPath());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        if (home != null) {
            home.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
        System.clearProperty("gallery.wup.url");
        System.clearProperty("gallery.http.url");
        System.clearProperty(TencentWeiboOpen.ACCOUNT_PROPERTY);
        resetSingletons();
    }

    @Test
    public void circleIsCreatedFilledByAMemberRenamedAndDeleted() throws Exception {
        startHome();
        assertTrue(screen(), screen().contains("tab: 1 (local albums)"));
        // The action bar's tab button turns the home page to the shared albums, still empty.
        openSharedTab();
        tapCreateSlot();
        until("the sign-in", () -> WupHandler.guid != 0);

        CreateCircleActivity create = openCreateCircle();
        // The check box that decides whether the new circle is shared on Weibo says so.
        assertEquals(app.getString(R.string.createcircle_share_check),
                ((CheckBox) create.findViewById(R.id.send_sms_check)).getText().toString());
        createCircle(create);
        until("the circle on the shared tab", () -> screen().contains("album: 家人 (0)"));
        // The sign-in's reply lists Ann among the users; her stored row keeps its tokens.
        try (Cursor signedIn = app.getContentResolver().query(LoginAccountsColumns$User.uri, null,
                "access_token is not null", null, null)) {
            assertEquals(1, signedIn.getCount());
        }

        // Bob, whom the circle was shared with, adds two pictures from his phone.
        LoginRsp bob = member("login", 0, "", new LoginReq(user("open-bob", "Bob")));
        AlbumInfo circle = (AlbumInfo) bob.albums.get(0);
        assertEquals("家人", circle.albumName);
        addPictures(bob, circle.id, "Beach", 2);
        // The shared tab's menu, opened and closed by its indicator.
        gallery.findViewById(R.id.popmenu_btn).performClick();
        frames(1);
        ScreenReader.assertMenuRows(gallery, R.id.menu_item_refures, R.string.menu_refresh,
                R.id.menu_item_setting, R.string.menu_settings);
        gallery.findViewById(R.id.popmenu_btn).performClick();
        refresh();
        until("the pictures", () -> screen().contains("album: 家人 (2)"));
        NotificationManager notifications =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // The circle's page: its name over a group title and the two pictures.
        tapCircle(0, false);
        until("the circle's page", () -> albumView() != null && albumView().getVisibleEnd() == 3);
        assertTrue(screen(), screen().contains("bars: 家人"));
        gallery.onBackPressed();
        until("the shared tab again", () -> screen().contains("album: 家人 (2)"));

        // Its members, the creator first; renaming reaches the server and the home page.
        FriendActivity friends = openMembers();
        assertEquals(Arrays.asList("Ann", "Bob"), nicknames(friends.friendGridAdapter.getItems()));
        friends.findViewById(R.id.circle_info).performClick();
        EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_edit_text);
        name.setText("Family");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        until("the new name", () -> "Family".equals(friends.circleNameText.getText().toString()));
        assertEquals("Family", ((AlbumInfo) bobsCircles().get(0)).albumName);
        until("the new name at home", () -> screen().contains("album: Family (2)"));

        // Deleting it: gone from the home page and from the server.
        friends.findViewById(R.id.invite_friends_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        until("the page to close", friends::isFinishing);
        until("the empty shared tab", () -> screen().contains("albums shown: 0 of 0"));
        assertTrue(bobsCircles().isEmpty());
    }

    @Test
    public void sharedTabStaysBehindSignInWithoutAnAccountOrAServer() throws Exception {
        startHome();
        openSharedTab();

        // No account to sign in with: the sign-in is cancelled and told on the screen.
        System.clearProperty(TencentWeiboOpen.ACCOUNT_PROPERTY);
        tapCreateSlot();
        until("the failed sign-in", () -> LOGIN_FAILED.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        // An account, but the server is down: the same.
        System.setProperty(TencentWeiboOpen.ACCOUNT_PROPERTY, new File(temp.getRoot(), "account.json").getPath());
        server.stop();
        tapCreateSlot();
        until("the failed sign-in", () -> LOGIN_FAILED.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, WupHandler.guid);

        // Both times the create slot stayed a sign-in: no circle could be made.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(screen(), screen().contains("albums shown: 0 of 0"));
    }

    @Test
    public void refusalsAndAServerDownReachTheScreenAndKeepWhatThePhoneHas() throws Exception {
        startHome();
        openSharedTab();
        tapCreateSlot();
        until("the sign-in", () -> WupHandler.guid != 0);
        createCircle(openCreateCircle());
        LoginRsp bob = member("login", 0, "", new LoginReq(user("open-bob", "Bob")));
        addPictures(bob, ((AlbumInfo) bob.albums.get(0)).id, "Beach", 2);
        refresh();
        until("the pictures", () -> screen().contains("album: 家人 (2)"));
        FriendActivity friends = openMembers();
        String networkError = app.getString(R.string.friendpage_networkerror_tip);

        // The server restarts and forgets the phone's ticket: an update brings nothing and takes
        // nothing away, and a new name is refused and told of.
        int port = server.getPort();
        server.stop();
        server = new AlbumServer(port, null);
        server.start();
        refresh();
        frames(20);
        assertTrue(screen(), screen().contains("album: 家人 (2)"));
        friends.findViewById(R.id.circle_info).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name_edit_text)).setText("Family");
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        until("the refusal", () -> networkError.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("家人", friends.circleNameText.getText().toString());
        ShadowToast.reset();

        // The server is down: deleting tells of it, and the circle stays as it was.
        server.stop();
        server = null;
        friends.findViewById(R.id.invite_friends_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        until("the delete error", () -> networkError.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(friends.isFinishing());
        frames(10);
        assertTrue(screen(), screen().contains("album: 家人 (2)"));
        assertEquals(Arrays.asList("Ann", "Bob"), nicknames(friends.friendGridAdapter.getItems()));
    }

    @Test
    public void theCreatorsMembersPageTurnedWhileInvitingComesBackOnItsMembers() throws Exception {
        createEmptyCircle();

        // The creator taps the invite cell (before the last) of the members, searches a friend,
        // then turns the phone: the new screen shows the members, and Back keeps them there.
        ActivityController<FriendActivity> page = membersPage(0);
        GridView members = (GridView) page.get().findViewById(R.id.friend_grid);
        int cells = members.getAdapter().getCount();
        members.performItemClick(members.getChildAt(cells - 2), cells - 2, cells - 2);
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.invite_page).getVisibility());
        // (With the search box left empty, restoring it on the new screen fails apart from this.)
        ((EditText) page.get().findViewById(R.id.search_page_edit)).setText("Bob");
        page.recreate();
        assertEquals(View.GONE, page.get().findViewById(R.id.invite_page).getVisibility());
        page.get().onBackPressed();
        assertEquals(View.VISIBLE, page.get().findViewById(R.id.normal_page).getVisibility());
        assertEquals(app.getString(R.string.list_circles_page_title),
                ((TextView) page.get().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aMemberLeavesOthersCirclesAndTheirCreatorsDeletionsReachIt() throws Exception {
        // Bob shares two circles with Ann before she signs in; her sign-in brings both.
        LoginRsp bob = member("login", 0, "", new LoginReq(user("open-bob", "Bob")));
        ArrayList<UserInfo> ann = new ArrayList<UserInfo>(Arrays.asList(user("open-ann", "Ann")));
        AddAlbumRsp trip = member("addAlbum", bob.id, bob.ticket,
                new AddAlbumReq("Trip", ann, new ArrayList<Integer>(), 0));
        AddAlbumRsp walk = member("addAlbum", bob.id, bob.ticket,
                new AddAlbumReq("Walk", new ArrayList<UserInfo>(), trip.newUsers, 0));
        startHome();
        openSharedTab();
        tapCreateSlot();
        until("both circles", () -> screen().contains("album: Trip (0)") && screen().contains("album: Walk (0)"));

        // Not its creator: no renaming; leaving takes it off this phone only.
        FriendActivity friends = openMembers(indexOf("Trip"));
        assertFalse(friends.isCreator);
        assertEquals(View.GONE, friends.findViewById(R.id.circle_info).getVisibility());
        assertEquals(Arrays.asList("Bob", "Ann"), nicknames(friends.friendGridAdapter.getItems()));
        friends.findViewById(R.id.invite_friends_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick();
        until("leaving", () -> screen().contains("albums shown: 1 of 1"));
        assertFalse(screen(), screen().contains("Trip"));
        AlbumInfo kept = (AlbumInfo) bobsCircles().get(0);
        assertEquals("Trip", kept.albumName);
        assertEquals(Arrays.asList(bob.id), kept.users);

        // Bob deletes the other circle: Ann's next update takes it away.
        assertNull(member("delAlbum", bob.id, bob.ticket, new DelAlbumReq(walk.id)));
        refresh();
        until("the deletion", () -> screen().contains("albums shown: 0 of 0"));
    }

    /** Signs in and makes the empty circle 家人, shown on the shared tab. */
    private void createEmptyCircle() throws Exception {
        startHome();
        openSharedTab();
        tapCreateSlot();
        until("the sign-in", () -> WupHandler.guid != 0);
        createCircle(openCreateCircle());
        until("the circle on the shared tab", () -> screen().contains("album: 家人 (0)"));
    }

    /** Signs in, makes the empty circle 家人 and binds the upload service, as the system would. */
    private void createEmptyCircleToUploadTo() throws Exception {
        createEmptyCircle();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WupService.class),
                Robolectric.buildService(WupService.class).create().get().onBind(null));
    }

    @Test
    public void picturesOfALocalAlbumGoUpToACircleWithTheirCaption() throws Exception {
        createEmptyCircleToUploadTo();

        // Back on the local tab, two pictures of an album picked, shared to a circle.
        swipe(-400);
        until("the local tab", () -> screen().contains("tab: 1 (local albums)"));
        new AlbumPicks(gallery).pick("trip", "p0.jpg", "p1.jpg");
        gallery.findViewById(R.id.button1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_app_button_default).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        assertTrue(upload instanceof UploadImageDialog);
        EditText caption = (EditText) upload.findViewById(R.id.edit_folder_name);
        ListView circles = (ListView) upload.findViewById(R.id.listMain);
        View ok = upload.findViewById(R.id.sure);

        // No caption, one over 50 bytes, then no circle: each refused and told, the dialog stays.
        ok.performClick();
        assertEquals(app.getString(R.string.input_empty), ShadowToast.getTextOfLatestToast());
        caption.setText("x".repeat(51));
        ok.performClick();
        assertEquals(app.getString(R.string.input_folder_name_long), ShadowToast.getTextOfLatestToast());
        caption.setText("海边");
        ok.performClick();
        assertEquals("请选择目标圈子", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.isShowing());

        shadowOf(circles).populateItems();
        assertEquals(1, circles.getAdapter().getCount());
        circles.performItemClick(circles.getChildAt(0), 0, 0);
        ok.performClick();
        assertFalse(upload.isShowing());

        // The server holds one group with that caption in that circle, and the two pictures.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            AlbumInfo circle = (AlbumInfo) bobsCircles().get(0);
            if (circle.list != null && !circle.list.isEmpty()) {
                CaseInfo added = (CaseInfo) circle.list.get(0);
                assertEquals(1, circle.list.size());
                assertEquals("海边", added.title);
                assertEquals(2, added.list.size());
                PicInfo first = (PicInfo) added.list.get(0);
                PicInfo second = (PicInfo) added.list.get(1);
                byte[] kept0 = picture(first.id, added.id);
                byte[] kept1 = picture(second.id, added.id);
                if (kept0.length > 2 && kept1.length > 2) {
                    assertEquals(new HashSet<String>(Arrays.asList("p0.jpg", "p1.jpg")),
                            new HashSet<String>(Arrays.asList(first.name, second.name)));
                    // Each went up re-encoded for upload (BitmapUtils.a): that picture's pixels, near
                    // (a mean 8 of 255 apart), not the other's (60 apart).
                    byte[] own0 = jpeg("p0.jpg".equals(first.name) ? 1 : 2);
                    byte[] own1 = jpeg("p0.jpg".equals(second.name) ? 1 : 2);
                    assertTrue(difference(kept0, own0) < 20 && difference(kept0, own1) > 40);
                    assertTrue(difference(kept1, own1) < 20 && difference(kept1, own0) > 40);
                    break;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail("the pictures never reached the server");
            }
            frames(1);
        }

        // Back home, the circle shows them at once.
        gallery.onBackPressed();
        until("the home page", () -> screen().contains("tab: 1 (local albums)"));
        openSharedTab();
        until("the upload in the circle", () -> screen().contains("album: 家人 (2)"));
    }

    @Test
    public void aNewCirclesPageUploadsToItWithoutAsking() throws Exception {
        createEmptyCircleToUploadTo();

        // The empty circle's page is its own.
        tapCircle(0, false);
        until("the circle's page", () -> albumView() != null);
        int circleId = ((AlbumInfo) bobsCircles().get(0)).id;
        GalleryActivity phone = (GalleryActivity) gallery;
        assertEquals(circleId, phone.getStateManager().getTopState().getMediaSet().getCircleId());
        assertTrue(screen(), screen().contains("bars: 家人"));

        // Its upload button: two pictures of a local album go up to it, no circle asked for.
        ScreenReader.tap(gallery.findViewById(R.id.pop_upload_btn));
        new AlbumPicks(gallery).pick("trip", "p0.jpg", "p1.jpg");
        gallery.findViewById(R.id.button0).performClick();
        Dialog upload = ShadowDialog.getLatestDialog();
        ((EditText) upload.findViewById(R.id.edit_folder_name)).setText("海边");
        upload.findViewById(R.id.sure).performClick();
        assertFalse(upload.isShowing());
        gallery.onBackPressed();
        gallery.onBackPressed();
        until("the pictures on its page", () -> albumView() != null && albumView().getVisibleEnd() == 3);
        // Nothing is selected: the tools bar is gone, there and back on the shared tab.
        assertFalse("the tools bar on the circle's page", gallery.findViewById(R.id.tools_bar).isShown());
        gallery.onBackPressed();
        until("the shared tab", () -> screen().contains("tab: 0 (shared albums)"));
        assertFalse("the tools bar on the shared tab", gallery.findViewById(R.id.tools_bar).isShown());
    }

    @Test
    public void aMembersPicturesOnTheCirclesPages() throws Exception {
        // Bob shares "Hiking" with Ann and adds three pictures before she signs in.
        LoginRsp bob = member("login", 0, "", new LoginReq(user("open-bob", "Bob")));
        AddAlbumRsp hiking = hikingOfThreeOnAnnsSharedTab(bob, "Hiking");

        // Its cover is the default one of the circle Bob picked (旅友), as the tab draws it.
        GalleryActivity phone = (GalleryActivity) gallery;
        MediaItem cover = phone.getDataManager().getMediaSet("/net/all").getSubMediaSet(0, false).getCoverItem();
        Bitmap drawn = (Bitmap) phone.getThreadPool().submit(cover.requestImage(1)).get();
        assertTrue(drawn != null && drawn.sameAs(CoverHelper.getInstance(app).getDefaultCover(1)));
        tapCircle(0, false);
        until("the circle's page", () -> albumView() != null && albumView().getVisibleEnd() == 4);
        ScreenReader.assertTappable(gallery, R.id.pop_upload_btn);
        ScreenReader.assertTappable(gallery, R.id.action_mode);      // refresh

        // A picture's page tells the day it was added.
        openPicture(1);
        String today = DateFormat.format("yyyy-MM-dd", System.currentTimeMillis()).toString();
        until("the day it was added", () -> screen().contains(today + "   今天"));
        gallery.onBackPressed();

        // The page's menu: download, all of them. A plain file stands where the download folder
        // goes: nothing is saved, and the phone tells so, never that the pictures were saved.
        ScreenReader.tap(gallery.findViewById(R.id.popmenu_btn));
        frames(1);
        ScreenReader.assertMenuRows(gallery, R.id.menu_item_refures, R.string.menu_refresh,
                R.id.menu_item_download, R.string.download_title,
                R.id.menu_item_friends, R.string.menu_members);
        File saved = new File(UploadDownloadImageManager.DOWNLOAD_DIR);
        saved.getParentFile().mkdirs();
        assertTrue(saved.createNewFile());
        ShadowToast.reset();
        ScreenReader.tap(gallery.findViewById(R.id.menu_item_download));
        frames(1);
        gallery.findViewById(R.id.button0).performClick();
        String savedText = "图片下载成功，下载位置：" + UploadDownloadImageManager.DOWNLOAD_DIR;
        until("the download's end", () -> ShadowToast.shownToastCount() >= 3 || ShadowToast.showedToast(savedText));
        assertFalse("a success told, nothing saved", ShadowToast.showedToast(savedText));
        assertEquals("下载图片失败，请检查网络后重新下载", ShadowToast.getTextOfLatestToast());

        // The file gone, a new download saves each whole under tola.
        assertTrue(saved.delete());
        ScreenReader.tap(gallery.findViewById(R.id.popmenu_btn));
        frames(1);
        ScreenReader.tap(gallery.findViewById(R.id.menu_item_download));
        frames(1);
        gallery.findViewById(R.id.button0).performClick();
        until("the pictures saved", () -> saved.list() != null && saved.list().length == 3);
        for (File picture : saved.listFiles()) {
            int id = Integer.parseInt(picture.getName().replace(".jpg", ""));
            assertTrue(picture.getName(), Arrays.equals(jpeg(id, 400, 300), Files.readAllBytes(picture.toPath())));
        }

        // Bob adds four more; the page's refresh button brings them onto the open page.
        addPictures(bob, hiking.id, "Summit", 4);
        ScreenReader.tap(gallery.findViewById(R.id.action_mode));
        until("the new pictures", () -> albumView().getVisibleEnd() == 9);

        // On Wi-Fi, the upload button opens the picker of local pictures to upload.
        ScreenReader.tap(gallery.findViewById(R.id.pop_upload_btn));
        until("the picker", () -> screen().contains("album: trip (2)"));
    }

    @Test
    public void aMembersNewPicturesCountOnTheSharedTabAfterItsRefresh() throws Exception {
        // Bob shares "Hiking" with Ann and adds three pictures before she signs in.
        LoginRsp bob = member("login", 0, "", new LoginReq(user("open-bob", "Bob")));
        AddAlbumRsp hiking = hikingOfThreeOnAnnsSharedTab(bob, "Summit day");

        // Bob adds two more; the tab's refresh counts them, the circle never opened.
        addPictures(bob, hiking.id, "Lake", 2);
        refresh();
        until("the new count", () -> screen().contains("album: Hiking (5)"));
    }

    // ---------------------------------------------------------------- the user's steps

    /** Bob's circle "Hiking", shared with Ann, with three pictures; then Ann signs in. */
    private AddAlbumRsp hikingOfThreeOnAnnsSharedTab(LoginRsp bob, String caseName) throws Exception {
        AddAlbumRsp hiking = member("addAlbum", bob.id, bob.ticket, new AddAlbumReq("Hiking",
                new ArrayList<UserInfo>(Arrays.asList(user("open-ann", "Ann"))), new ArrayList<Integer>(), 1));
        addPictures(bob, hiking.id, caseName, 3);
        startHome();
        openSharedTab();
        tapCreateSlot();
        until("the circle", () -> screen().contains("album: Hiking (3)"));
        return hiking;
    }

    private void startHome() throws Exception {
        File pictures = temp.newFolder("pictures");
        writeJpeg(new File(pictures, "trip/p0.jpg"), 1);
        writeJpeg(new File(pictures, "trip/p1.jpg"), 2);
        home = GalleryLauncher.start(pictures);
        gallery = home.get();
        // The launcher leaves the phone offline; this phone is on Wi-Fi.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        root = GalleryLauncher.findGLRootView(gallery.getWindow().getDecorView());
        root.onSurfaceCreated(gl, null);
        root.onSurfaceChanged(gl, root.getWidth() > 0 ? root.getWidth() : 480,
                root.getHeight() > 0 ? root.getHeight() : 800);
        frames(5);
    }

    private void openSharedTab() throws Exception {
        swipe(400);
        until("the shared tab", () -> screen().contains("tab: 0 (shared albums)"));
        // The switch's slide lasts 400 ms of the looper's time.
        frames(15);
    }

    /** A tap on the frame an empty shared tab shows: sign in, or once signed in, a new circle. */
    private void tapCreateSlot() throws Exception {
        NetAlbumSetView tab = sharedTab();
        Rect first = tab.getSlotRect(0);
        tap(first.centerX(), tab.bounds().top + first.centerY());
    }

    /** A tap on a circle's row: on its title (its members) or its cover (its page). */
    private void tapCircle(int index, boolean title) throws Exception {
        NetAlbumSetView tab = sharedTab();
        Rect row = tab.getSlotRect(index);
        tap(row.centerX(), tab.bounds().top + (title ? row.top + 5 : row.bottom - 5));
    }

    /** Taps a picture of the circle's page (its title is slot 0) until it has loaded and opens. */
    private void openPicture(int slot) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (albumView() != null) {
            Rect rect = albumView().getSlotRect(slot);
            tap(rect.centerX(), albumView().bounds().top + rect.centerY());
            if (System.currentTimeMillis() > end) {
                fail("the picture never opened");
            }
        }
    }

    /** The action bar's add icon, tapped on the shared tab once signed in. */
    private CreateCircleActivity openCreateCircle() throws Exception {
        ScreenReader.tap(gallery.findViewById(R.id.album_page_expand_mode));
        frames(1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no circle creation", intent);
        return Robolectric.buildActivity(CreateCircleActivity.class, intent).setup().get();
    }

    /** Picks the first default circle (家人), adds Bob from the friend list and saves it. */
    private void createCircle(CreateCircleActivity create) throws Exception {
        ((GridView) create.findViewById(R.id.default_circles_grid)).getChildAt(0).performClick();
        GridView members = (GridView) create.findViewById(R.id.friend_grid);
        int cells = members.getAdapter().getCount();
        members.performItemClick(members.getChildAt(cells - 2), cells - 2, cells - 2);
        ListView list = (ListView) create.findViewById(R.id.search_friend_list);
        until("the friend list", () -> create.friendListAdapter.getCount() == 1);
        list.performItemClick(list.getChildAt(0), 0, 0);
        create.findViewById(R.id.confirm_button).performClick();
        assertEquals(Arrays.asList("Ann", "Bob"), nicknames(create.friendGridAdapter.getItems()));
        create.findViewById(R.id.createcircle_save_btn).performClick();
        until("the circle to be made", create::isFinishing);
    }

    private FriendActivity openMembers() throws Exception {
        return openMembers(0);
    }

    private FriendActivity openMembers(int index) throws Exception {
        return membersPage(index).get();
    }

    private ActivityController<FriendActivity> membersPage(int index) throws Exception {
        tapCircle(index, true);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("no members page", intent);
        return Robolectric.buildActivity(FriendActivity.class, intent).setup();
    }

    /** The shared tab's menu: refresh. */
    private void refresh() throws Exception {
        ScreenReader.tap(gallery.findViewById(R.id.popmenu_btn));
        frames(1);
        ScreenReader.tap(gallery.findViewById(R.id.menu_item_refures));
        frames(1);
    }

    /** The row of the circle of that name on the shared tab. */
    private int indexOf(String name) {
        int row = 0;
        for (String line : screen().split("\n")) {
            if (line.startsWith("album: " + name + " (")) {
                return row;
            } else if (line.startsWith("album: ")) {
                row++;
            }
        }
        throw new AssertionError("no circle " + name + "\n" + screen());
    }

    // ---------------------------------------------------------------- Bob's phone

    private static UserInfo user(String openId, String nick) {
        return new UserInfo(0, openId, nick, "", nick.toLowerCase());
    }

    /** The circles Bob's sign-in brings him. */
    private ArrayList bobsCircles() throws Exception {
        LoginRsp bob = member("login", 0, "", new LoginReq(user("open-bob", "Bob")));
        return bob.albums;
    }

    private void addPictures(LoginRsp bob, int circleId, String title, int count) throws Exception {
        ArrayList<PicInfo> pictures = new ArrayList<PicInfo>();
        for (int i = 0; i < count; i++) {
            pictures.add(new PicInfo(0, title + i + ".jpg", i));
        }
        AddCaseRsp added = member("addCase", bob.id, bob.ticket, new AddCaseReq(title, circleId, pictures));
        for (Object id : added.list) {
            member("addPic", bob.id, bob.ticket, new AddPicReq((Integer) id, added.id, jpeg((Integer) id, 400, 300)));
        }
    }

    /** One request of Bob's phone, answered with rspCode 0. */
    @SuppressWarnings("unchecked")
    private <T> T member(String function, int guid, String ticket, Object req) throws Exception {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.setServantName("P");
        packet.setFuncName(function);
        packet.put("reqHeader", new ReqHeader(0, guid, 0, ticket));
        packet.put("req", req);
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.getOutputStream().write(packet.encode());
        UniPacket answer = new UniPacket();
        answer.setEncodeName("UTF-8");
        answer.decode(connection.getInputStream().readAllBytes());
        assertEquals(function, 0, ((RspHeader) answer.get("rspHeader")).rspCode);
        return (T) answer.get("rsp");
    }

    /** getPic of Bob's phone, whole (type 2): the picture's bytes, or 2 bytes when it isn't there. */
    private byte[] picture(int picId, int caseId) throws Exception {
        LoginRsp bob = member("login", 0, "", new LoginReq(user("open-bob", "Bob")));
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.setServantName("P");
        packet.setFuncName("getPic");
        packet.put("reqHeader", new ReqHeader(0, bob.id, 0, bob.ticket));
        packet.put("req", new GetPicReq(2, picId, 0, caseId));
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getUrl()).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(10000);
        connection.setDoOutput(true);
        connection.getOutputStream().write(packet.encode());
        return connection.getInputStream().readAllBytes();
    }

    // ---------------------------------------------------------------- the screen

    private String screen() {
        return ScreenReader.describe(gallery, root);
    }

    private NetAlbumSetView sharedTab() {
        GLView pane = root.getContentPane();
        for (int i = 0; i < pane.getComponentCount(); i++) {
            if (pane.getComponent(i) instanceof NetAlbumSetView) {
                return (NetAlbumSetView) pane.getComponent(i);
            }
        }
        throw new AssertionError("no shared tab on the screen");
    }

    /** The album view of a circle's page, when it is on the screen. */
    private NetAlbumView albumView() {
        GLView pane = root.getContentPane();
        for (int i = 0; i < pane.getComponentCount(); i++) {
            if (pane.getComponent(i) instanceof NetAlbumView) {
                return (NetAlbumView) pane.getComponent(i);
            }
        }
        return null;
    }

    /** A finger's tap on the GL surface, through the window. */
    private void tap(float x, float y) throws Exception {
        ScreenReader.touch(root, x, y, 0);
        frames(1);
    }

    /** A quick swipe across the home page, dx pixels (to the right: the shared tab). */
    private void swipe(int dx) throws Exception {
        float x = dx < 0 ? 440 : 40;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i <= 5; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(now, now + 10 * i, action, x + dx * i / 5f, 400, 0);
            root.onTouchEvent(event);
            event.recycle();
        }
        frames(1);
    }

    /** Frames of the GL surface, 40 ms of the main looper's time apart. */
    private void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
            root.onDrawFrame(gl);
            Thread.sleep(5);
        }
    }

    private void until(String what, BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no " + what + "; screen:\n" + screen());
            }
            frames(1);
        }
    }

    private static ArrayList<String> nicknames(ArrayList users) {
        ArrayList<String> names = new ArrayList<String>();
        for (Object user : users) {
            names.add(((UserInfo) user).getNickname());
        }
        return names;
    }

    // ---------------------------------------------------------------- pictures and singletons

    /** A JPEG of noise, a few kilobytes. */
    private static byte[] jpeg(int seed) throws Exception {
        return jpeg(seed, 160, 120);
    }

    private static byte[] jpeg(int seed, int width, int height) throws Exception {
        Random random = new Random(seed);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The mean difference of two JPEGs' pixels, per colour channel (0 to 255), of the same size. */
    private static double difference(byte[] a, byte[] b) throws Exception {
        BufferedImage x = ImageIO.read(new ByteArrayInputStream(a));
        BufferedImage y = ImageIO.read(new ByteArrayInputStream(b));
        assertEquals(y.getWidth(), x.getWidth());
        assertEquals(y.getHeight(), x.getHeight());
        long sum = 0;
        for (int j = 0; j < y.getHeight(); j++) {
            for (int i = 0; i < y.getWidth(); i++) {
                int p = x.getRGB(i, j);
                int q = y.getRGB(i, j);
                for (int shift = 0; shift < 24; shift += 8) {
                    sum += Math.abs(((p >> shift) & 0xff) - ((q >> shift) & 0xff));
                }
            }
        }
        return sum / (3.0 * y.getWidth() * y.getHeight());
    }

    private static void writeJpeg(File file, int seed) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), jpeg(seed));
    }

    /** What the app keeps once per process (sign-in, session, account database) belongs to one test. */
    private static void resetSingletons() throws Exception {
        LoginAccountsProvider.releaseDatabase();
        clearStatic(UserInfoDataBase.class, "instance");
        clearStatic(CirclePush.class, "instance");
        WupHandler.guid = 0;
        WupHandler.setTicket("");
        TencentWeiboOpen.a = null;
        TencentWeiboOpen.b = null;
        TencentWeiboOpen.c = null;
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
