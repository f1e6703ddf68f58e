package com.tencent.appwallsdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.host.GalleryLauncher;
import com.telsarel.gallery3d.ui.settings.SettingActivity;
import com.tencent.appwallsdk.activity.QQAppWallActivity;
import com.tencent.appwallsdk.logic.JSObject;
import com.tencent.appwallsdk.service.DownloadService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppWallManager;
import unnamed.AppWallDownloadTask;
import unnamed.FilePaths;

/**
 * The app wall: opened from the settings, it shows the page at the address the setting
 * gallery.appwall.url gives, and the page's download calls (its LocalJava.startDownload) run
 * through DownloadService and AppWallDownloadTask into a file. The wall's server is a small one on
 * 127.0.0.1; Robolectric's WebView loads nothing, so the test plays the browser: it fetches what
 * the WebView was asked to load, and makes the page's call on the object the wall gave it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
    private static final long WAIT_MS = 15000;
    private static final Pattern DOWNLOAD_CALL = Pattern.compile(
            "LocalJava\\.startDownload\\((\\d+), (\\d+), (\\d+), '([^']*)', '([^']*)', '([^']*)'\\)");

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private HttpServer server;
    private String base;
    private final byte[] apk = new byte[70000];
    /** The last request for the wall's page: its query and headers. */
    private final Map<String, String> pageRequest = new ConcurrentHashMap<String, String>();
    private final CountDownLatch slowRest = new CountDownLatch(1);
    private ServiceController<DownloadService> service;

    @Before
    public void startServer() throws IOException {
        new Random(7).nextBytes(apk);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/wall", this::page);
        server.createContext("/apps/notes.apk", exchange -> send(exchange, 200, "application/vnd.android.package-archive", apk));
        server.createContext("/apps/portal.apk", exchange -> send(exchange, 200, "text/html", "<html>sign in</html>".getBytes()));
        server.createContext("/apps/slow.apk", this::slow);
        server.start();
    }

    @After
    public void stopServer() {
        slowRest.countDown();
        if (service != null) {
            service.destroy();
        }
        server.stop(0);
        System.clearProperty("gallery.appwall.url");
        SettingActivity.setActivityState(null);
    }

    @Test(timeout = 60000)
    public void theWallOpensFromTheSettingsAtItsAddressAndItsPageDownloadsAnApp() throws Exception {
        System.setProperty("gallery.appwall.url", base + "/wall?from=gallery");
        Activity home = GalleryLauncher.start(temp.newFolder("pictures")).get();
        home.findViewById(R.id.popmenu_btn).performClick();
        home.findViewById(R.id.menu_item_setting).performClick();
        Intent settingsIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, settingsIntent).setup().get();
        settings.findViewById(R.id.setting_seckill).performClick();
        Intent wallIntent = shadowOf(settings).getNextStartedActivity();
        assertEquals(QQAppWallActivity.class.getName(), wallIntent.getComponent().getClassName());
        WebView web = openWall(wallIntent);

        // The page, asked for with the wall's fields (in the address and as headers).
        String page = browse(web);
        String guid = AppWallManager.getInstance().getGuid();
        assertEquals("gallery", pageRequest.get("from"));
        assertEquals(guid, pageRequest.get("X-GUID"));
        assertEquals(guid, pageRequest.get("header X-GUID"));
        assertTrue(pageRequest.get("X-App-Adapter"), pageRequest.get("X-App-Adapter").endsWith("-1.5-10043"));

        // Its download call.
        AppWallDownloadTask task = callFromPage(web, page, "notes");
        DownloadService downloads = runService();
        waitFor("the service to stop once the download has ended", () -> shadowOf(downloads).isStoppedBySelf());
        assertEquals(AppWallDownloadTask.STATE_FINISHED, task.state);
        assertEquals(apk.length, task.downloaded);
        assertArrayEquals(apk, Files.readAllBytes(new File(task.filePath).toPath()));
        assertEquals(FilePaths.getDownloadDir(), new File(task.filePath).getParentFile());
        // The settings ask for installs: the file goes to the package installer.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File(task.filePath)), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        // A link to another site opens in the wall without the page bridge; the wall's page has it.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base.replace("127.0.0.1", "localhost") + "/x");
        assertNull(shadowOf(web).getJavascriptInterface("LocalJava"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, base + "/wall");
        assertNotNull(shadowOf(web).getJavascriptInterface("LocalJava"));
    }

    /**
     * Downloads that don't finish: a missing file (404) and, on Wi-Fi, a text page where the app
     * should be (a sign-in portal) end failed with no file, and may be asked for again; a second
     * call for a download under way is refused with a message; a cancelled one is dropped with
     * what it had written.
     */
    @Test(timeout = 60000)
    public void downloadsThatDoNotFinishEndFailedOrCancelledWithNoFile() throws Exception {
        System.setProperty("gallery.appwall.url", base + "/wall");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        QQAppWallSDK.init(10043L, app);
        WebView web = openWall(new Intent(app, QQAppWallActivity.class));
        String page = browse(web);

        for (String name : new String[] {"missing", "portal"}) {
            AppWallDownloadTask failed = callFromPage(web, page, name);
            runService();
            waitFor(name + " to end", failed::isEnded);
            assertEquals(name, AppWallDownloadTask.STATE_FAILED, failed.state);
            assertFalse(name, new File(failed.filePath).exists());
            assertTrue(name + " may be asked for again", callFromPage(web, page, name) != failed);
        }

        AppWallDownloadTask slow = callFromPage(web, page, "slow");
        runService();
        waitFor("the first half", () -> slow.downloaded > 0);
        ShadowToast.reset();
        assertTrue(callFromPage(web, page, "slow") == slow);
        assertEquals(app.getString(R.string.qqappwall_task_exist), ShadowToast.getTextOfLatestToast());
        ((JSObject) shadowOf(web).getJavascriptInterface("LocalJava")).cancelDownload();
        slowRest.countDown();
        waitFor("the cancel to drop the file", () -> !new File(slow.filePath).exists());
        assertEquals(AppWallDownloadTask.STATE_CANCELLED, slow.state);
        assertNotNull(shadowOf(app).getNextStoppedService());
    }

    // ---- the wall ----

    /** The wall started with the intent; its web view once set up. */
    private static WebView openWall(Intent intent) {
        QQAppWallActivity wall = Robolectric.buildActivity(QQAppWallActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = find(wall.getWindow().getDecorView(), WebView.class);
        assertNotNull("no web view", web);
        return web;
    }

    /** What a browser does with what the web view was asked to load: the page's HTML. */
    private static String browse(WebView web) throws IOException {
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull("nothing loaded", url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        for (Map.Entry<String, String> header : shadowOf(web).getLastAdditionalHttpHeaders().entrySet()) {
            connection.setRequestProperty(header.getKey(), header.getValue());
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The page's download call for the app of that name, made on the object the wall gave the
     * page; returns the download the wall then holds for its address.
     */
    private AppWallDownloadTask callFromPage(WebView web, String page, String name) {
        JSObject local = (JSObject) shadowOf(web).getJavascriptInterface("LocalJava");
        Matcher call = DOWNLOAD_CALL.matcher(page);
        while (call.find()) {
            if (call.group(5).equals(name)) {
                local.startDownload(Integer.parseInt(call.group(1)), Integer.parseInt(call.group(2)),
                        Integer.parseInt(call.group(3)), call.group(4), call.group(5), call.group(6));
                return AppWallManager.getInstance().getTask(call.group(6));
            }
        }
        throw new AssertionError("no download of " + name + " in " + page);
    }

    /** The download service, as the system runs it: each start it was given reaches it. */
    private DownloadService runService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no service started", started);
        if (service == null) {
            service = Robolectric.buildService(DownloadService.class, started).create();
        }
        for (int id = 1; started != null; id++, started = shadowOf(app).getNextStartedService()) {
            service.withIntent(started).startCommand(0, id);
        }
        return service.get();
    }

    // ---- the wall's server ----

    private void page(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        for (String field : query == null ? new String[0] : query.split("&")) {
            String[] pair = field.split("=", 2);
            pageRequest.put(pair[0], pair.length > 1 ? Uri.decode(pair[1]) : "");
        }
        pageRequest.put("header X-GUID", String.valueOf(exchange.getRequestHeaders().getFirst("X-GUID")));
        StringBuilder html = new StringBuilder("<html><head><title>Apps</title></head><body>");
        for (String app : new String[] {"notes", "missing", "portal", "slow"}) {
            html.append("<a href=\"#\" onclick=\"LocalJava.startDownload(7, 3, ").append(apk.length)
                    .append(", '1.3', '").append(app).append("', '").append(base).append("/apps/")
                    .append(app).append(".apk')\">").append(app).append("</a>");
        }
        html.append("</body></html>");
        send(exchange, 200, "text/html", html.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Half the app, then the rest once the test lets it go. */
    private void slow(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(200, apk.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(apk, 0, apk.length / 2);
            out.flush();
            slowRest.await(WAIT_MS, TimeUnit.MILLISECONDS);
            out.write(apk, apk.length / 2, apk.length - apk.length / 2);
        } catch (InterruptedException | IOException e) {
            // The client has gone.
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
