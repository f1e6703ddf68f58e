/*
 * Checks HttpEngine's requests by their effects at a local JsonServer: the update answer matches
 * the offer written to the server's settings file, and sent feedback shows up in the server's
 * feedback.log. setUp fakes a Wi-Fi connection, initialises NetWorkController, writes the offer
 * and points gallery.http.url at the server, while tearDown stops it. Engine answers come back as
 * Messages to a main-looper Handler, so the test alternates idling the looper with polling a
 * queue. A second test starts the whole app twice and reads the counts and check-ins the server
 * stores.
 */
package com.telsarel.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import P.UserInfo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryAppImpl;
import com.telsarel.gallery3d.host.GalleryLauncher;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.JsonServer;

/**
 * HttpEngine's update check and feedback go to the JSON server stand-in: the answer is what the
 * server's update.properties offers, and the feedback sent is what the server logs. The app's
 * start sends the usage counts and a check-in along with its update check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpEngineRoundTripTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JsonServer server;
    private File dir;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The fake connection is set before NetWorkController.init runs.
        online();
        NetWorkController.init(app);
        dir = folder.newFolder("json");
        Properties offer = new Properties();
        // Version 7 is above the app's version, so the answer must report an update.
        offer.setProperty("version_code", "7");
        offer.setProperty("version_name", "2.0");
        offer.setProperty("update_info", "Faster albums");
        offer.setProperty("update_url", "http://127.0.0.1/gallery-2.0.apk");
        FileOutputStream out = new FileOutputStream(new File(dir, JsonServer.SETTINGS_FILE));
        offer.store(out, null);
        out.close();
        server = new JsonServer(0, dir);
        server.start();
        System.setProperty("gallery.http.url", server.getUrl());
    }

    private static void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("gallery.http.url");
    }

    @Test
    public void updateCheckAndFeedbackReachTheServer() throws Exception {
        final LinkedBlockingQueue<Message> answers = new LinkedBlockingQueue<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied because the looper recycles the original Message after handleMessage
                // returns.
                answers.add(Message.obtain(msg));
            }
        };
        HttpEngine engine = HttpEngine.getInstance(null);

        // update check: the newest version the server offers, newer than the app's (1)
        engine.requestUpdate(handler);
        Message msg = null;
        // Idling delivers the answer the network thread posted; poll waits 20ms so the loop does
        // not spin.
        for (long end = System.currentTimeMillis() + 20000; msg == null; ) {
            shadowOf(Looper.getMainLooper()).idle();
            msg = answers.poll(20, TimeUnit.MILLISECONDS);
            if (msg == null && System.currentTimeMillis() > end) {
                fail("no answer to the update check");
            }
        }
        assertEquals(104, msg.what);
        assertEquals(0, msg.arg1);
        JSONObject update = (JSONObject) msg.obj;
        assertEquals(7, update.getInt("version_code"));
        assertEquals("Faster albums", update.getString("update_info"));
        assertEquals("http://127.0.0.1/gallery-2.0.apk", update.getString("update_url"));
        // has_update is not in the offer file; it arrives with the answer, set true because 7 is
        // newer.
        assertTrue(update.getBoolean("has_update"));

        // feedback: the user, text and contact end up in the server's feedback.log
        UserInfo user = new UserInfo(12, "open-ann", "Ann", "", "Ann");
        engine.sendFeedback(user, "Albums load slowly", "ann@example.com");
        File log = new File(dir, "feedback.log");
        String logged = "";
        // Reads again until the line ends in a newline, so a half-written request is not parsed.
        for (long end = System.currentTimeMillis() + 20000; !logged.endsWith("\n"); Thread.sleep(20)) {
            if (log.exists()) {
                logged = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
            }
            if (System.currentTimeMillis() > end) {
                fail("no feedback logged");
            }
        }
        String[] lines = logged.split("\n");
        // A single line means the feedback was sent once.
        assertEquals(1, lines.length);
        JSONObject sent = new JSONObject(lines[0]);
        assertEquals(102, sent.getInt("cmd"));
        assertEquals("Albums load slowly", sent.getString("content"));
        assertEquals("ann@example.com", sent.getString("contact"));
        assertEquals(12, sent.getInt("uid"));
        assertEquals("Ann", sent.getString("nickname"));
    }

    @Test(timeout = 90000)
    @Config(application = GalleryAppImpl.class)
    public void countsAndACheckInGoUpOnceAStartWithItsUpdateCheck() throws Exception {
        // A first start, offline: the user opens the home page's menu, which is counted.
        File pictures = folder.newFolder("pictures");
        ActivityController<? extends Activity> home = GalleryLauncher.start(pictures);
        home.get().findViewById(R.id.popmenu_btn).performClick();
        // Four seconds of looper time reach the start-up check that follows a launch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        home.pause().stop().destroy();
        SharedPreferences counts = RuntimeEnvironment.getApplication().getSharedPreferences(
                IncodeDecodePackager.STATISTICS_PREFS, Context.MODE_PRIVATE);
        // The menu opening was counted once in the statistics preferences.
        assertEquals(1, counts.getInt(Statistics.eventCode06, 0));

        // The next start, online: its check at start sends the counts, then clears them, and
        // checks in.
        home = GalleryLauncher.start(pictures);
        online();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        File checkins = new File(dir, "checkins.log");
        // Waits for both: the server wrote a check-in, and the app cleared its counts after
        // sending them.
        for (long end = System.currentTimeMillis() + 20000;
                !checkins.exists() || !counts.getAll().isEmpty(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("no counts or check-in at the server");
            }
        }
        Properties totals = new Properties();
        totals.load(new FileInputStream(new File(dir, "statistics.properties")));
        // The server's totals hold the one menu opening sent from the first start.
        assertEquals("1", totals.getProperty(Statistics.eventCode06));
        // One line in checkins.log: the second start checked in once.
        assertEquals(1, Files.readAllLines(checkins.toPath()).size());
        home.pause().stop().destroy();
    }
}
