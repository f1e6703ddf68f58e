/*
 * Runs WupHandler's requests against an AlbumServer and checks each answer through a Call
 * callback, with each request reading what earlier ones stored. setUp reports a connected Wi-Fi
 * network and initialises CoreManager, then starts the server and publishes its URL in
 * gallery.wup.url. login stores the returned id and ticket in WupHandler's static fields, which
 * later requests share; tearDown clears them and the property. The first test chains the requests
 * and passes each update's updateTime as the next since; the second checks the error codes that
 * reach onError.
 */
package com.telsarel.net.wup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import P.AddAlbumRsp;
import P.AddCaseRsp;
import P.AddPicReq;
import P.AlbumInfo;
import P.CaseInfo;
import P.LoginRsp;
import P.PicInfo;
import P.UpdateAlbumRsp;
import P.UpdateRsp;
import P.UserInfo;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import com.qq.jce.wup.UniPacket;
import com.telsarel.gallery3d.data.UploadDownloadInfo;
import com.telsarel.net.AppAction;
import com.telsarel.net.CoreManager;
import com.telsarel.net.WupService;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.AlbumServer;

/**
 * Requests of every kind WupHandler sends go to the album server stand-in and come back into the
 * app's WupResult; what each answer holds was stored by earlier requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WupRoundTripTest {

    /**
     * Replaced in every setUp; the error test stops it and sets it to null so tearDown does not
     * stop it a second time.
     */
    private AlbumServer server;
    /**
     * A singleton, so its static guid and ticket outlive a test unless tearDown resets them.
     */
    private final WupHandler wup = WupHandler.getInstance();

    /** One request's outcome, delivered on CoreManager's worker threads. */
    static final class Call implements WupResult {
        /**
         * Has a count of one, so whichever callback comes first releases await.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Stays false unless onSuccess ran, which is how error() tells the two paths apart.
         */
        volatile boolean ok;
        volatile int resultCode, code, type;
        volatile Object result;

        public void onSuccess(int resultCode, Object result, int taskType) {
            this.ok = true;
            this.resultCode = resultCode;
            this.result = result;
            this.type = taskType;
            done.countDown();
        }

        /**
         * The int code goes into code, while result stays null and ok stays false.
         */
        public void onError(int resultCode, int result, int taskType) {
            this.resultCode = resultCode;
            this.code = result;
            this.type = taskType;
            done.countDown();
        }
    }

    @Before
    public void setUp() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is a connected Wi-Fi one before CoreManager is initialised and before
        // any request.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The app key is the tola directory under external storage, the same directory the upload
        // step later writes its picture into.
        CoreManager.getInstance().init(new AppAction() {
            public String getAppKey() {
                return Environment.getExternalStorageDirectory() + "/tola";
            }

            public Context getContext() {
                return app;
            }
        });
        server = new AlbumServer(0, null);
        server.start();
        // The property is set only after start(), once getUrl() can report the server's address.
        System.setProperty("gallery.wup.url", server.getUrl());
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("gallery.wup.url");
        // guid and ticket are static, so this keeps one test's login from carrying into the next.
        WupHandler.guid = 0;
        WupHandler.setTicket("");
    }

    /** Waits for the callback, running the main looper meanwhile (the service binds there). */
    private static Call await(Call call) throws InterruptedException {
        // Twenty seconds in all: the latch is polled every 20 ms and the main looper is idled
        // between polls, so a service bind queued there can complete.
        long end = System.currentTimeMillis() + 20000;
        while (!call.done.await(20, TimeUnit.MILLISECONDS)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                fail("no callback");
            }
        }
        return call;
    }

    private static Object ok(Call call, int resultCode, int type) throws InterruptedException {
        await(call);
        // The message carries the error code and type so a failed request shows why.
        assertTrue("error " + call.code + " for type " + call.type, call.ok);
        assertEquals(resultCode, call.resultCode);
        assertEquals(type, call.type);
        return call.result;
    }

    private static void error(Call call, int resultCode, int code, int type) throws InterruptedException {
        await(call);
        assertFalse("success for type " + call.type, call.ok);
        assertEquals(resultCode, call.resultCode);
        assertEquals(code, call.code);
        assertEquals(type, call.type);
    }

    private static UserInfo user(String openId, String nick) {
        return new UserInfo(0, openId, nick, "", nick);
    }

    private LoginRsp login(String openId, String nick) throws InterruptedException {
        Call c = new Call();
        wup.login(user(openId, nick), c);
        LoginRsp rsp = (LoginRsp) ok(c, 0, 1);
        // Later requests depend on these two statics; the test that mutates the ticket restores it
        // from this response.
        WupHandler.guid = rsp.id;
        WupHandler.setTicket(rsp.ticket);
        return rsp;
    }

    private UpdateRsp newContent(long since) throws InterruptedException {
        Call c = new Call();
        wup.getNewContent(since, c);
        return (UpdateRsp) ok(c, 0, 6);
    }

    /**
     * Linear search over the update's albums; returns null when the id is absent, so callers that
     * dereference it fail with a NullPointerException.
     */
    private static AlbumInfo album(UpdateRsp rsp, int id) {
        for (Object o : rsp.albums) {
            if (((AlbumInfo) o).id == id) {
                return (AlbumInfo) o;
            }
        }
        return null;
    }

    @Test
    public void everyRequestRoundTripsAndSeesWhatEarlierOnesStored() throws Exception {
        LoginRsp me = login("open-ann", "Ann");
        assertTrue(me.id > 0);
        assertTrue(me.ticket.length() > 0);
        // The first since is the update time of an empty account; every later step moves it to the
        // update it just read.
        long since = newContent(0).updateTime;

        // addAlbum with a new friend; getNewContent then holds the album and the friend
        Call c = new Call();
        ArrayList<UserInfo> friends = new ArrayList<UserInfo>(Arrays.asList(user("open-bob", "Bob")));
        wup.addAlbum("Holiday", friends, new ArrayList<Integer>(), 0, c);
        AddAlbumRsp added = (AddAlbumRsp) ok(c, 0, 2);
        // The album response lists the newly created friend's id first, which is Bob's.
        int bob = (Integer) added.newUsers.get(0);
        UpdateRsp update = newContent(since);
        AlbumInfo info = album(update, added.id);
        assertEquals("Holiday", info.albumName);
        // The owner's id comes before Bob's in the stored member list.
        assertEquals(new ArrayList<Integer>(Arrays.asList(me.id, bob)), info.users);
        since = update.updateTime;

        // updateAlbum: a new title and a second friend
        c = new Call();
        wup.updateAlbum(added.id, "Summer", new ArrayList<UserInfo>(Arrays.asList(user("open-cy", "Cy"))),
                new ArrayList<Integer>(), new ArrayList<Integer>(), 0, c);
        // Unlike addAlbum, updateAlbum's success carries the album id as its resultCode; the new
        // friend's id is again first in newUsers.
        int cy = (Integer) ((UpdateAlbumRsp) ok(c, added.id, 7)).newUsers.get(0);
        update = newContent(since);
        assertEquals("Summer", album(update, added.id).albumName);
        assertEquals(new ArrayList<Integer>(Arrays.asList(me.id, bob, cy)), album(update, added.id).users);
        since = update.updateTime;

        // removeAlbumUsers (type 10) takes Bob out
        c = new Call();
        wup.removeAlbumUsers(added.id, new ArrayList<Integer>(Arrays.asList(bob)), c);
        ok(c, 0, 10);
        update = newContent(since);
        // Bob is reported in delUsers and dropped from users, leaving the owner and Cy.
        assertEquals(new ArrayList<Integer>(Arrays.asList(bob)), album(update, added.id).delUsers);
        assertEquals(new ArrayList<Integer>(Arrays.asList(me.id, cy)), album(update, added.id).users);
        since = update.updateTime;

        // addCase: one picture, whose id the answer gives
        c = new Call();
        wup.addCase("Beach", added.id, new ArrayList<PicInfo>(Arrays.asList(new PicInfo(0, "beach.jpg", 1))), c);
        // addCase also answers with the album id; the case id from this response becomes the
        // upload's actionId.
        AddCaseRsp addedCase = (AddCaseRsp) ok(c, added.id, 3);
        int picId = (Integer) addedCase.list.get(0);
        CaseInfo kept = (CaseInfo) album(newContent(since), added.id).list.get(0);
        assertEquals("Beach", kept.title);
        assertEquals(picId, ((PicInfo) kept.list.get(0)).id);

        // uploadPic goes through WupService, which packs the picture file as an addPic request
        Application app = RuntimeEnvironment.getApplication();
        // WupService's binder is registered with the shadow application so the bind made for
        // uploadPic reaches a created service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WupService.class),
                Robolectric.buildService(WupService.class).create().get().onBind(null));
        File tola = new File(Environment.getExternalStorageDirectory(), "tola");
        tola.mkdirs();
        File picture = new File(tola, "beach.png");
        // A 600 by 400 picture; the small copy checked below must come back with its longer side
        // scaled to 200.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "png", picture);
        UploadDownloadInfo upload = new UploadDownloadInfo();
        upload.id = picId;
        upload.actionId = addedCase.id;
        upload.filePath = picture.getPath();
        c = new Call();
        wup.uploadPic(upload, c);
        assertEquals(0, ok(c, picId, 4));
        UniPacket sent = new UniPacket();
        // The packet's encoding is set before decode so its fields can be read.
        sent.setEncodeName("UTF-8");
        // The packet is looked for in the shared tola directory, where it must not be, and is then
        // read from the cache directory.
        assertFalse("the packet, with its ticket, kept in shared storage", new File(tola, ".nwt").exists());
        sent.decode(Files.readAllBytes(new File(app.getCacheDir(), ".nwt").toPath()));
        // The bytes the service packed from the picture file, used to check what getPic returns.
        byte[] uploaded = ((AddPicReq) sent.get("req")).data;

        // getPic: the bytes kept, whole (type 2) and small (type 0)
        c = new Call();
        wup.getPic(picId, 2, 0, addedCase.id, c);
        // Picture type 2 must return exactly the uploaded bytes.
        assertArrayEquals(uploaded, (byte[]) ok(c, picId, 5));
        c = new Call();
        wup.getPic(picId, 0, 0, addedCase.id, c);
        BufferedImage small = ImageIO.read(new ByteArrayInputStream((byte[]) ok(c, picId, 5)));
        assertNotNull(small);
        // From 600 by 400, the longer side 600 becomes 200.
        assertEquals(200, Math.max(small.getWidth(), small.getHeight()));

        // deleteAlbum: the album comes back marked deleted, and is missing from then on
        c = new Call();
        wup.deleteAlbum(added.id, c);
        // deleteAlbum succeeds with resultCode 0 and no result object.
        assertEquals(null, ok(c, 0, 9));
        // The deleted album still appears in the next update, with type 8.
        assertEquals(8, album(newContent(since), added.id).type);
        c = new Call();
        wup.addCase("Late", added.id, new ArrayList<PicInfo>(), c);
        // After deletion, addCase on that album fails with code 2 and the album id as resultCode.
        error(c, added.id, 2, 3);
    }

    @Test
    public void errorsReachTheCallbackWithTheirCodes() throws Exception {
        LoginRsp me = login("open-dee", "Dee");
        // missing album: code 2
        Call c = new Call();
        wup.updateAlbum(4242, "x", new ArrayList<UserInfo>(), new ArrayList<Integer>(),
                new ArrayList<Integer>(), 0, c);
        // updateAlbum echoes the missing id 4242 as resultCode, while deleteAlbum reports 0.
        error(c, 4242, 2, 7);
        c = new Call();
        wup.deleteAlbum(4242, c);
        error(c, 0, 2, 9);

        // bad ticket: code 1, and nothing was done
        WupHandler.setTicket(me.ticket + "x");
        c = new Call();
        wup.addAlbum("Nope", new ArrayList<UserInfo>(), new ArrayList<Integer>(), 0, c);
        // Appending a character to the ticket yields code 1; after restoring it, an empty album
        // list shows addAlbum stored nothing.
        error(c, 0, 1, 2);
        WupHandler.setTicket(me.ticket);
        assertTrue(newContent(0).albums.isEmpty());

        // server down: code 5
        server.stop();
        server = null;
        c = new Call();
        wup.getNewContent(0, c);
        error(c, 0, 5, 6);
    }
}
