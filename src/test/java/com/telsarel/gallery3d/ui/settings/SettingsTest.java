/*
 * Drives the settings screen as a user does, under Robolectric, against a local JsonServer (or an
 * AlbumServer for signing in) that the app reaches through system properties. Connectivity is
 * faked through the shadow ConnectivityManager, and views are clicked or slid as they are on a
 * device. Outcomes are read from toasts, dialogs, started intents and the files the server writes
 * in its folder. The server answers on other threads, so waitFor polls in real time and idles the
 * main looper between checks. tearDown resets the properties, the provider's hidden flag and the
 * static Gallery and SettingActivity state, so no test sees another's changes.
 */
package com.telsarel.gallery3d.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.Gallery;
import com.telsarel.gallery3d.host.GalleryLauncher;
import com.telsarel.gallery3d.provider.AlbumProvider;
import com.telsarel.gallery3d.provider.AlbumStore.LoginAccountsColumns$User;
import com.telsarel.net.wup.WupHandler;
import com.tencent.Ttauth.TencentWeiboOpen;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;
import java.util.Random;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubserver.AlbumServer;
import stubserver.JsonServer;

/**
 * Settings, opened from the home page's menu: the main page's toggles are kept and take effect,
 * the about page's update check asks the JSON server (stand-in on 127.0.0.1) and shows what it
 * offers, and feedback reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Wall-clock limit for one waitFor; the server and network threads run in real time while the
     * paused main looper does not, so looper time alone cannot be used here.
     */
    private static final long WAIT_MS = 10000;
    /**
     * LIKE pattern that matches any _folder ending in "/family", whatever temporary path comes
     * before it.
     */
    private static final String HIDDEN_FOLDER = "%/family";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Null when a test starts no JSON server or stops it itself, which is why tearDown checks it.
     */
    private JsonServer server;
    /**
     * Folder the server reads its offer from and writes feedback.log into; waitForFeedback reads
     * from it.
     */
    private File serverDir;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("gallery.http.url");
        System.clearProperty("gallery.wup.url");
        System.clearProperty(TencentWeiboOpen.ACCOUNT_PROPERTY);
        // The album database (AlbumData), the flags and the page the settings were opened from
        // are static: none of this test's changes outlives it.
        ContentValues shown = new ContentValues();
        // Clears the hidden flag the first test sets, so the stored album rows start unhidden
        // again.
        shown.put("_hidden", 0);
        RuntimeEnvironment.getApplication().getContentResolver().update(
                AlbumProvider.getAlbumUri(), shown, "_folder LIKE ?", new String[] {HIDDEN_FOLDER});
        Gallery.showHidden = false;
        Gallery.autoRefresh = false;
        SettingActivity.setActivityState(null);
    }

    @Test(timeout = 90000)
    public void userOpensSettingsFromTheHomePageFlipsTogglesChecksForAnUpdateAndSendsFeedback()
            throws Exception {
        // Two note lines joined by a newline; the offer dialog later shows each line as one row,
        // which is why two rows are expected.
        startServer(7, "Faster albums\nA safe box");
        File pictures = temp.newFolder("pictures");
        // Three and two pictures, so the home page labels read "(3)" and "(2)" and the hidden
        // album can be told apart.
        writePictures(new File(pictures, "trip"), 3);
        writePictures(new File(pictures, "family"), 2);
        // A first start indexes both folders; then "family" is a hidden album.
        assertTrue(showHomePage(pictures).contains("album: family (2)"));
        // Hidden only after the first start, because the update can only match rows that the
        // indexing has already inserted.
        ContentValues hidden = new ContentValues();
        hidden.put("_hidden", 1);
        RuntimeEnvironment.getApplication().getContentResolver().update(
                AlbumProvider.getAlbumUri(), hidden, "_folder LIKE ?", new String[] {HIDDEN_FOLDER});

        ActivityController<? extends Activity> home = GalleryLauncher.start(pictures);
        Activity gallery = home.get();
        setNetwork(true);
        String before = GalleryLauncher.drawUntilStable(gallery,
                GalleryLauncher.findGLRootView(gallery.getWindow().getDecorView()));
        // With Gallery.showHidden false, as tearDown leaves it, the hidden album is not drawn.
        assertFalse(before, before.contains("family"));

        // The home page's menu opens the settings.
        gallery.findViewById(R.id.popmenu_btn).performClick();
        gallery.findViewById(R.id.menu_item_setting).performClick();
        // The menu starts the settings for a result; Robolectric only records that intent, so the
        // test builds SettingActivity from it itself.
        ShadowActivity.IntentForResult started = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(SettingActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<SettingActivity> controller =
                Robolectric.buildActivity(SettingActivity.class, started.intent).setup();
        SettingActivity settings = controller.get();

        // Main page: both toggles on; auto refresh reloads the album set at once.
        ShadowToast.reset();
        // Auto refresh is slid before show hidden; each slide is a down and an up sent straight to
        // the switch.
        slide(settings.findViewById(R.id.setting_main_item_auto_fresh));
        slide(settings.findViewById(R.id.setting_main_item_show_hidden));
        // The toast is shown once the reload finishes in the background, so the test waits for it
        // rather than reading it at once.
        waitFor(() -> ShadowToast.showedToast(settings.getString(R.string.operation_complete)));
        // The result intent must carry 8 as type_page after these toggles; it is handed back to
        // the home page further down.
        assertEquals(8, shadowOf(settings).getResultIntent().getIntExtra("type_page", 0));

        // About page: the server offers version 7 (this is 1): its notes, and its link on "get".
        settings.findViewById(R.id.setting_item_update).performClick();
        settings.findViewById(R.id.setting_update).performClick();
        // null means any dialog that is showing, since none was shown before on this activity.
        Dialog offer = waitForDialog(null);
        ListView notes = (ListView) offer.findViewById(R.id.update_content);
        assertEquals(2, notes.getAdapter().getCount());
        assertEquals("Faster albums", notes.getAdapter().getItem(0));
        offer.findViewById(R.id.update_confirm).performClick();
        // Confirming closes the dialog before the link is opened as a started activity.
        assertFalse(offer.isShowing());
        assertEquals("http://127.0.0.1/gallery-7.apk",
                shadowOf(settings).getNextStartedActivity().getDataString());
        // Back leaves the about page for the main page, where the feedback row is clicked next.
        settings.onBackPressed();

        // Feedback page: what the user writes reaches the server, and the main page comes back.
        settings.findViewById(R.id.setting_item_feedback).performClick();
        ((EditText) settings.findViewById(R.id.feedback_content)).setText("Albums load slowly");
        ((EditText) settings.findViewById(R.id.feedback_contact)).setText("ann@example.com");
        settings.findViewById(R.id.setting_submit).performClick();
        // Only the start of content is checked, so anything after the typed text does not fail the
        // test.
        JSONObject sent = new JSONObject(waitForFeedback()[0]);
        assertTrue(sent.getString("content").startsWith("Albums load slowly"));
        assertEquals("ann@example.com", sent.getString("contact"));
        assertTrue(settings.findViewById(R.id.setting_main_page).isShown());

        settings.onBackPressed();
        // Back on the main page ends the activity rather than switching pages.
        assertTrue(settings.isFinishing());
        // Robolectric does not deliver results between activities, so the result is passed to the
        // home page by hand.
        shadowOf(gallery).receiveResult(started.intent, shadowOf(settings).getResultCode(),
                shadowOf(settings).getResultIntent());
        controller.pause().stop().destroy();
        home.pause().stop().destroy();
        // Runs the work posted while both activities were torn down, before the next start.
        shadowOf(Looper.getMainLooper()).idle();

        // Kept: the next start reads the toggles back, and the home page shows the hidden album.
        Gallery.showHidden = false;
        String after = showHomePage(pictures);
        assertTrue(after, after.contains("album: family (2)"));
        assertTrue(Gallery.autoRefresh);
    }

    @Test(timeout = 60000)
    public void updateCheckTellsTheUserWhenUpToDateOfflineOrTheServerIsDown() throws Exception {
        // Version 1 is the app's own, so the check finds nothing newer and shows no offer dialog.
        startServer(1, "");
        setNetwork(true);
        SettingActivity settings = openAboutPage();

        ShadowToast.reset();
        settings.findViewById(R.id.setting_update).performClick();
        waitFor(() -> ShadowToast.showedToast("已是最新版本"));
        assertFalse(ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog);

        // Nulled so tearDown does not stop it twice; the next check cannot connect and must report
        // failure.
        server.stop();
        server = null;
        settings.findViewById(R.id.setting_update).performClick();
        waitFor(() -> ShadowToast.showedToast("检测升级失败，请检查网络后重试"));

        // With no active network the check answers at once on the main thread, so the latest toast
        // is read without waiting.
        setNetwork(false);
        settings.findViewById(R.id.setting_update).performClick();
        assertEquals("联网失败，请检查后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof CheckUpdateDialog);
    }

    @Test(timeout = 60000)
    public void dontRemindKeepsTheStartUpOfferAwayButNotTheAboutPageCheck() throws Exception {
        // An https link, to check that "get" opens it unchanged, unlike the http link built by
        // default.
        startServer(7, "Faster albums", "https://127.0.0.1/gallery-7.apk");
        // An empty folder: the home page shows no albums, and only its update check matters here.
        File pictures = temp.newFolder("empty");

        // The home page offers the update shortly after it starts; the user asks not to be
        // reminded.
        ActivityController<? extends Activity> home = startHomeAndItsUpdateCheck(pictures);
        Dialog offer = waitForDialog(null);
        assertTrue(offer instanceof CheckUpdateDialog);
        // Ticking the box before cancelling is what stores the choice not to be reminded.
        offer.findViewById(R.id.remember_choice_checkbox).performClick();
        offer.findViewById(R.id.update_cancel).performClick();
        home.pause().stop().destroy();

        // The next start asks the server again but shows nothing.
        home = startHomeAndItsUpdateCheck(pictures);
        // A real sleep lets the background check finish; idle then runs its answer, and the latest
        // dialog still being the first offer shows nothing new appeared.
        Thread.sleep(2000);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(offer, ShadowDialog.getLatestDialog());
        home.pause().stop().destroy();

        // A check the user starts on the about page still shows the offer; "get" opens its
        // https link as it is.
        SettingActivity settings = openAboutPage();
        settings.findViewById(R.id.setting_update).performClick();
        // Passing the first offer makes the wait require a new dialog, not the one still recorded
        // from the start-up.
        Dialog again = waitForDialog(offer);
        assertTrue(again instanceof CheckUpdateDialog);
        again.findViewById(R.id.update_confirm).performClick();
        assertEquals("https://127.0.0.1/gallery-7.apk",
                shadowOf(settings).getNextStartedActivity().getDataString());
    }

    @Test(timeout = 60000)
    public void emptyOrOfflineFeedbackIsNotSent() throws Exception {
        startServer(1, "");
        setNetwork(true);
        // type_page 1 opens the settings as the about-page helper does; the feedback row is then
        // clicked from there.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("type_page", 1)).setup().get();
        settings.findViewById(R.id.setting_item_feedback).performClick();
        EditText content = (EditText) settings.findViewById(R.id.feedback_content);

        settings.findViewById(R.id.setting_submit).performClick();
        // An empty content box is refused at once with a toast, before any network check.
        assertEquals("请您写点什么哦", ShadowToast.getTextOfLatestToast());

        content.setText("Crashes on start");
        setNetwork(false);
        settings.findViewById(R.id.setting_submit).performClick();
        // Offline, the text stays in the box and the feedback page stays open, so the user can
        // send it later.
        assertEquals("当前网络不可用，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("Crashes on start", content.getText().toString());
        assertTrue(settings.findViewById(R.id.setting_feedback_page).isShown());

        // Sent once the network is back: the server got this one only.
        setNetwork(true);
        settings.findViewById(R.id.setting_submit).performClick();
        String[] lines = waitForFeedback();
        // One logged line shows that neither refused attempt reached the server.
        assertEquals(1, lines.length);
        assertTrue(new JSONObject(lines[0]).getString("content").startsWith("Crashes on start"));
    }

    @Test(timeout = 60000)
    public void signingOutLastsWhenTheSettingsAreOpenedAgain() throws Exception {
        // Port 0 lets the server take a free port, read back through getUrl.
        AlbumServer albums = new AlbumServer(0, null);
        albums.start();
        System.setProperty("gallery.wup.url", albums.getUrl());
        File account = temp.newFile("account.json");
        Files.write(account.toPath(), "{\"nick\": \"Ann\", \"name\": \"ann\", \"openid\": \"open-ann\"}"
                .getBytes(StandardCharsets.UTF_8));
        // The sign-in reads this account file through the property, so no real account is used.
        System.setProperty(TencentWeiboOpen.ACCOUNT_PROPERTY, account.getPath());
        setNetwork(true);
        try {
            SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
            TextView login = (TextView) settings.findViewById(R.id.setting_main_item_login);
            login.performClick();
            // Signing in finishes on another thread; the row's text changes once it has.
            waitFor(() -> settings.getString(R.string.logined).equals(login.getText().toString()));
            // Signed in, a row of the account database comes back by the URI its insert gives.
            ContentValues bob = new ContentValues();
            bob.put("uid", 901);
            bob.put("nick", "Bob");
            // The insert's returned URI is queried directly, so the test checks that it points at
            // the inserted row.
            Uri row = settings.getContentResolver().insert(LoginAccountsColumns$User.uri, bob);
            Cursor found = settings.getContentResolver().query(row, null, null, null, null);
            assertTrue(row + " finds no row", found != null && found.moveToFirst());
            assertEquals("Bob", found.getString(found.getColumnIndexOrThrow("nick")));
            found.close();
            // Signing out is checked without waiting, so it must finish within the click.
            login.performClick();
            assertEquals(settings.getString(R.string.not_logined), login.getText().toString());

            // A new activity must read the signed-out state back, not keep it only in the first
            // instance's views.
            SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals(settings.getString(R.string.not_logined),
                    ((TextView) again.findViewById(R.id.setting_main_item_login)).getText().toString());
            assertNull(again.getUserInfo());
        } finally {
            albums.stop();
            // Runs even when an assertion fails, so the server and the static guid do not leak
            // into later tests.
            WupHandler.guid = 0;
        }
    }

    @Test(timeout = 60000)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aToggleLooksDifferentOnThanOff() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View toggle = settings.findViewById(R.id.setting_main_item_show_hidden);
        // The sizes come from the layout done by setup, so both bitmaps cover the whole switch.
        int w = toggle.getWidth(), h = toggle.getHeight();
        Bitmap off = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Bitmap on = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        toggle.draw(new Canvas(off));
        slide(toggle);
        toggle.draw(new Canvas(on));
        int differ = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                differ += off.getPixel(x, y) != on.getPixel(x, y) ? 1 : 0;
            }
        }
        // More than half the pixels must change; for a 100x40 switch that is over 2000 of 4000, by
        // integer division.
        assertTrue(differ + " of " + w * h + " pixels differ", differ > w * h / 2);
    }

    /** The JSON server stand-in, offering the given version with these notes. */
    private void startServer(int versionCode, String notes) throws Exception {
        // The default link follows the version, so version 7 gives the gallery-7.apk link the
        // first test expects.
        startServer(versionCode, notes, "http://127.0.0.1/gallery-" + versionCode + ".apk");
    }

    /** The same, offering the update at this link. */
    private void startServer(int versionCode, String notes, String link) throws Exception {
        // TemporaryFolder refuses a second folder of the same name, so each test can start the
        // server only once.
        serverDir = temp.newFolder("json");
        Properties offer = new Properties();
        offer.setProperty("version_code", String.valueOf(versionCode));
        offer.setProperty("version_name", versionCode + ".0");
        offer.setProperty("update_info", notes);
        offer.setProperty("update_url", link);
        FileOutputStream out = new FileOutputStream(new File(serverDir, JsonServer.SETTINGS_FILE));
        // Properties.store escapes the newline in the notes, so the server reads back both lines
        // as one value.
        offer.store(out, null);
        out.close();
        // Port 0 lets the server take any free port.
        server = new JsonServer(0, serverDir);
        server.start();
        // Points the app's update and feedback requests at this server for the test's duration.
        System.setProperty("gallery.http.url", server.getUrl());
    }

    private SettingActivity openAboutPage() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
                new Intent().putExtra("type_page", 1)).setup().get();
        // Clicking the update row switches the settings from the main page to the about page.
        settings.findViewById(R.id.setting_item_update).performClick();
        return settings;
    }

    private static String showHomePage(File pictures) throws Exception {
        ActivityController<? extends Activity> home = GalleryLauncher.start(pictures);
        Activity gallery = home.get();
        // Waits until the GL surface stops changing, then returns what ScreenReader reads off it.
        String screen = GalleryLauncher.drawUntilStable(gallery,
                GalleryLauncher.findGLRootView(gallery.getWindow().getDecorView()));
        home.pause().stop().destroy();
        // Runs the work posted while the activity was torn down, so the next start begins afresh.
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** Starts the home page with the network on and lets the time pass until its update check. */
    private static ActivityController<? extends Activity> startHomeAndItsUpdateCheck(File pictures)
            throws Exception {
        ActivityController<? extends Activity> home = GalleryLauncher.start(pictures);
        setNetwork(true);
        // Four seconds of looper time run the home page's delayed update check without any real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return home;
    }

    private static void setNetwork(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees being offline.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
    }

    /** A finger put on the switch and lifted, as SlipButton reads a slide. */
    private static void slide(View slip) {
        long t = SystemClock.uptimeMillis();
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The finger lands at x 5 and lifts at x 30, 80ms later: a 25-pixel slide to the right.
        slip.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 30, 5, 0));
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, then the deadline, then the looper is idled, with a 20ms
        // sleep between rounds.
        for (long end = System.currentTimeMillis() + WAIT_MS; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The dialog shown after the one given (null: any shown one). */
    private static Dialog waitForDialog(Dialog previous) throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private String[] waitForFeedback() throws Exception {
        File log = new File(serverDir, "feedback.log");
        waitFor(() -> log.exists() && new String(Files.readAllBytes(log.toPath()),
                StandardCharsets.UTF_8).endsWith("\n"));
        // split drops the trailing empty string, so the array holds one entry per logged request.
        return new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).split("\n");
    }

    /** JPEGs of noise, a few kilobytes each (the media scan's size filter keeps them). */
    private static void writePictures(File folder, int count) throws Exception {
        folder.mkdirs();
        // Seeded from the folder name, so each run writes the same pictures while each folder gets
        // different ones.
        Random random = new Random(folder.getName().hashCode());
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // A random 24-bit RGB per pixel; such noise barely compresses, which keeps the
                    // JPEGs large enough.
                    image.setRGB(x, y, random.nextInt(0x1000000));
                }
            }
            ImageIO.write(image, "jpg", new File(folder, "picture" + i + ".jpg"));
        }
    }
}
