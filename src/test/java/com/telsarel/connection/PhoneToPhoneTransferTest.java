package com.telsarel.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.connection.app.ReceiveActivity;
import com.telsarel.connection.app.ReceivingActivity;
import com.telsarel.connection.app.TolaShareActivity;
import com.telsarel.connection.app.WifiConnectiomManager;
import com.telsarel.connection.app.WifiConnectionActivity;
import com.telsarel.connection.app.WifiConnectionListener;
import com.telsarel.connection.common.Const;
import com.telsarel.connection.common.ContextControl;
import com.telsarel.connection.common.ResultList;
import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetControl;
import com.telsarel.connection.netprotocol.NetConst;
import com.telsarel.connection.netprotocol.NetMsgSendFile;
import com.telsarel.connection.netprotocol.NetMsgSendFileAsk;
import com.telsarel.connection.netprotocol.NetMsgSendText;
import com.telsarel.connection.netprotocol.NetMsgUtil;
import com.telsarel.connection.netprotocol.Users;
import com.telsarel.connection.tools.EncryptUtil;
import com.telsarel.connection.tools.HistoryRecordInfo;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.MainActivity;
import com.telsarel.gallery3d.ui.ScreenReader;
import com.telsarel.gallery3d.ui.SlipSwitch;
import com.telsarel.qrcode.QRcodeController;
import com.telsarel.qrcode.zxing.camera.CameraManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Phone-to-phone transfer: the sender's screen opens a hotspot and shows its name as a QR code,
 * the receiver scans it with the camera, joins that hotspot and takes the pictures into its
 * receive folder, over the app's own protocol on port 8880. Both phones run in this process and
 * talk over loopback; the hotspot and the camera are the host's shadows, the Wi-Fi state is set to
 * loopback addresses.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneToPhoneTransferTest {
    private static final long WAIT_MS = 15000;

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Before
    public void setUp() {
        clearReceiveFolder();
    }

    @After
    public void tearDown() throws Exception {
        clearReceiveFolder();
        // The server on port 8880 is closed here, so the next test can bind it again.
        NetControl.getInstance().setNeedNetWorking(false);
        if (ContextControl.APPLICATIONCONTEXT != null) {
            WifiControl.getInstance().destory();
        }
        if (CameraManager.get() != null) {
            CameraManager.get().closeDriver();
        }
        // What the app keeps once per process belongs to this test's application.
        WifiControl.isSearching = false;
        Users.getInstance().clearAll();
        ResultList.getInstance().initRecords();
        QRcodeController.getInstance().cleanBarcode();
        MainActivity.pendingFilePaths = null;
        ContextControl.APPLICATIONCONTEXT = null;
        ContextControl.mainHandler = null;
        clearStatic(WifiControl.class, "instance");
        clearStatic(WifiConnectiomManager.class, "instance");
        clearStatic(NetControl.class, "instance");
        clearStatic(CameraManager.class, "cameraManager");
    }

    @Test
    public void pictureSentThroughTheQrCodeReachesTheReceiveFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        byte[] picture = jpeg(1);
        File sent = write(new File(temp.newFolder("DCIM"), "trip.jpg"), picture);
        TwoPhones phones = new TwoPhones();
        WifiConnectiomManager.getInstance().setListener(phones);

        // Sender: the transfer screen from the gallery's menu; sliding its Wi-Fi switch opens the
        // gallery, where the picture is picked (the gallery hands the files back with result 11).
        ActivityController<TolaShareActivity> senderScreen = Robolectric.buildActivity(
                TolaShareActivity.class, new Intent(app, TolaShareActivity.class)
                        .putExtra(TolaShareActivity.ASSIGNED_ASKS, TolaShareActivity.KEY_TOLA_SEND));
        TolaShareActivity sender = senderScreen.get();
        phones.sender = sender;
        senderScreen.setup();
        WifiConnectiomManager.getInstance().setListener(phones);
        slide((SlipSwitch) sender.findViewById(R.id.wifi_switch));
        IntentForResult gallery = shadowOf(sender).getNextStartedActivityForResult();
        assertNotNull("the send switch started nothing", gallery);
        assertEquals("tola_courier", gallery.intent.getAction());
        MainActivity.pendingFilePaths = new ArrayList<String>(Collections.singletonList(sent.getPath()));
        shadowOf(sender).receiveResult(gallery.intent, TolaShareActivity.REQ_ENTER, new Intent());

        // The hotspot comes up. SDK 35 has no WifiManager.setWifiApEnabled, so the device's state
        // broadcast, as WifiControl relays it, stands in for it.
        app.sendBroadcast(new Intent(WifiControl.WifiControlIntent).putExtra(
                WifiControl.WifiControlState, WifiControl.INTENT_STATE_WIFI_AP_ENABLED));
        await("the transfer server", PhoneToPhoneTransferTest::serverListening);
        assertNotNull(((ImageView) sender.findViewById(R.id.image)).getDrawable());
        assertEquals(View.GONE, sender.findViewById(R.id.wait_page).getVisibility());
        // The QR code on the sender's screen is its hotspot name through the app's encoder.
        String hotspot = (String) field(sender, "wifiApName");
        assertEquals("TOLA_" + ResultList.getInstance().getMyName(), hotspot);
        Method encoder = WifiConnectionActivity.class.getDeclaredMethod("createQrCode", String.class);
        encoder.setAccessible(true);
        Bitmap qrCode = (Bitmap) encoder.invoke(sender, hotspot);

        // Receiver: its transfer screen, whose hotspot switch slid opens the scan screen; the phone
        // sees the hotspot in its scan, the camera's surface comes up and the preview shows the
        // sender's QR code.
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(
                hotspot, "02:1a:11:00:00:01", "[ESS]", -40, 2412)));
        TolaShareActivity receiver = senderScreen();
        slide((SlipSwitch) receiver.findViewById(R.id.hotspot_switch));
        IntentForResult scanning = shadowOf(receiver).getNextStartedActivityForResult();
        assertNotNull("the receive switch started nothing", scanning);
        assertEquals(ReceiveActivity.class.getName(), scanning.intent.getComponent().getClassName());
        ActivityController<ReceiveActivity> scanScreen =
                Robolectric.buildActivity(ReceiveActivity.class, scanning.intent);
        ReceiveActivity scan = scanScreen.get();
        phones.receiver = scan;
        scanScreen.setup();
        WifiConnectiomManager.getInstance().setListener(phones);
        SurfaceView preview = (SurfaceView) scan.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(
                shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        // The phone leaves the scan screen before the camera task's result reaches the main
        // thread: the task's result opens no camera, and coming back opens it again.
        scanScreen.pause();
        CountDownLatch cameraTask = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(cameraTask::countDown);
        assertTrue("the camera task never ended", cameraTask.await(WAIT_MS, TimeUnit.MILLISECONDS));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull("the left scan screen has a capture handler", scan.getHandler());
        assertNull("the left scan screen holds the camera open", field(CameraManager.get(), "camera"));
        scanScreen.resume();
        WifiConnectiomManager.getInstance().setListener(phones);
        assertNotNull("coming back did not open the camera", scan.getHandler());
        await("the camera to start its preview", () -> scan.getHandler() != null);
        Camera camera = (Camera) field(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(previewFrame(qrCode, size.width, size.height,
                CameraManager.get().getFramingRectInPreview()));
        await("the scan to open the receiving screen",
                () -> shadowOf(scan).peekNextStartedActivityForResult() != null);
        IntentForResult join = shadowOf(scan).getNextStartedActivityForResult();
        assertEquals(hotspot, join.intent.getStringExtra("wifiap_name"));

        // The receiving screen joins the hotspot of the QR code...
        ActivityController<ReceivingActivity> receivingScreen =
                Robolectric.buildActivity(ReceivingActivity.class, join.intent);
        ReceivingActivity receiving = receivingScreen.get();
        phones.receiver = receiving;
        receivingScreen.setup();
        WifiConnectiomManager.getInstance().setListener(phones);
        await("the receiver to join a network", () -> shadowOf(wifi).getLastEnabledNetwork() != null);
        int joined = shadowOf(wifi).getLastEnabledNetwork().first;
        String joinedSsid = null;
        for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
            if (network.networkId == joined) {
                joinedSsid = network.SSID;
            }
        }
        assertEquals("\"" + hotspot + "\"", joinedSsid);
        // ...and the phone is on it, at a loopback address; the hotspot's own address (x.x.x.1)
        // is then 127.0.0.1.
        connect(wifi, hotspot, "127.0.0.2");

        // ...goes online with the sender, asks for the files and takes them.
        TextView action = (TextView) receiving.findViewById(R.id.receiving_action_button);
        String finish = app.getString(R.string.receiving_hint_finish);
        await("the receiving screen to offer finishing", () -> action.getVisibility() == View.VISIBLE
                && finish.contentEquals(action.getText()));
        File received = new File(Const.FILE_STORE_PATH, "trip.jpg");
        assertArrayEquals(picture, Files.readAllBytes(received.toPath()));
        assertEquals("Transfer finished. Files sent: 1",
                ((TextView) receiving.findViewById(R.id.receiving_title)).getText().toString());

        // Finishing hands the receive folder back through the scan screen to the caller.
        action.performClick();
        assertTrue(receiving.isFinishing());
        assertEquals(5, shadowOf(receiving).getResultCode());
        Intent done = shadowOf(receiving).getResultIntent();
        assertEquals(Const.FILE_STORE_PATH, done.getStringExtra(ReceiveActivity.KEY_RECEIVE_PATH));
        shadowOf(scan).receiveResult(join.intent, 5, done);
        assertTrue(scan.isFinishing());
        assertEquals(5, shadowOf(scan).getResultCode());
        assertEquals(Const.FILE_STORE_PATH,
                shadowOf(scan).getResultIntent().getStringExtra(ReceiveActivity.KEY_RECEIVE_PATH));
    }

    @Test
    public void aLostHotspotTakenNoteOfWithNobodyOnlineIsLeft() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setScanResults(Collections.singletonList(ShadowScanResult.newInstance(
                "TOLA_Peer", "02:1a:11:00:00:01", "[ESS]", -40, 2412)));
        Robolectric.buildActivity(ReceivingActivity.class, new Intent(app, ReceivingActivity.class)
                .putExtra("wifiap_name", "TOLA_Peer")).setup();
        await("the receiver to join the hotspot", () -> "TOLA_Peer".equals(field(WifiControl.getInstance(), "connectApSSID")));

        app.sendBroadcast(new Intent(WifiControl.WifiControlIntent).putExtra(WifiControl.WifiControlSignal, -100));
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the lost hotspot is kept", wifi.getConfiguredNetworks().isEmpty());
    }

    @Test
    public void samePictureNameIsReplacedWholeAndAnEmptyPictureArrivesEmpty() throws Exception {
        TolaShareActivity sender = senderScreen();
        Heard heard = online();
        User peer = peerKnown();
        File folder = new File(Const.FILE_STORE_PATH);
        folder.mkdirs();
        byte[] picture = jpeg(2);
        byte[] older = new byte[picture.length * 2];
        Arrays.fill(older, (byte) 7);
        write(new File(folder, "trip.jpg"), older);
        File dcim = temp.newFolder("DCIM");
        File sent = write(new File(dcim, "trip.jpg"), picture);
        File empty = write(new File(dcim, "empty.jpg"), new byte[0]);

        sender.sendFile(peer, new String[] { sent.getPath(), empty.getPath() });

        Message count = heard.await(NetConst.NETHANDLE_SEND_COUNT);
        assertEquals(2, count.arg1);
        assertEquals(2, heard.count(NetConst.NETHANDLE_END_RECEIVE));
        // the older file of that name is gone, not written over in part
        assertArrayEquals(picture, Files.readAllBytes(new File(folder, "trip.jpg").toPath()));
        File emptyReceived = new File(folder, "empty.jpg");
        assertTrue(emptyReceived.isFile());
        assertEquals(0, emptyReceived.length());
    }

    @Test
    public void aPhoneTheReceiverDoesNotKnowIsNotHeard() throws Exception {
        Heard heard = online();
        User stranger = new User("Stranger", "02:1a:11:00:00:09", "127.0.0.1");
        File sent = write(new File(temp.newFolder("DCIM"), "trip.jpg"), jpeg(3));

        // Its offer of a file is passed over, and what follows on that connection is still read.
        NetControl.getInstance().sendData(new NetMsgSendFileAsk(stranger, sent.getPath()));
        NetControl.getInstance().sendData(new NetMsgSendText(stranger, "hello"));
        assertEquals("hello", heard.await(NetConst.NETMSG_SEND_MSG).obj);
        assertEquals(0, heard.count(NetConst.NETMSG_SEND_FILE_ASK));
        assertTrue(ResultList.getInstance().getRecordList().isEmpty());

        // Its file: the receiver hangs up before the content and writes nothing.
        try (Socket socket = new Socket("127.0.0.1", Const.port)) {
            socket.setSoTimeout(10000);
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.write(NetMsgUtil.intToByte(NetControl.FILE));
            new NetMsgSendFile(stranger, record(sent, stranger), 0).onSend(out);
            assertHungUp(socket);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, heard.count(NetConst.NETHANDLE_START_RECEIVE));
        assertFalse(new File(Const.FILE_STORE_PATH, "trip.jpg").exists());
    }

    @Test
    public void aTransferCutMidWayIsNotCompletedAndSendingAgainDeliversTheWholePicture()
            throws Exception {
        TolaShareActivity sender = senderScreen();
        Heard heard = online();
        User peer = peerKnown();
        byte[] picture = jpeg(4);
        File sent = write(new File(temp.newFolder("DCIM"), "trip.jpg"), picture);
        File received = new File(Const.FILE_STORE_PATH, "trip.jpg");

        // The sender's file message, with the connection lost halfway through the picture.
        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        new NetMsgSendFile(peer, record(sent, peer), 0).onSend(new DataOutputStream(wire));
        int cut = wire.size() - picture.length / 2;
        try (Socket socket = new Socket("127.0.0.1", Const.port)) {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.write(NetMsgUtil.intToByte(NetControl.FILE));
            out.write(wire.toByteArray(), 0, cut);
            out.flush();
        }
        // The receiver drops the sender and keeps the transfer unfinished.
        await("the receiver to drop the sender", () -> !Users.getInstance().hasUser(peer));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, heard.count(NetConst.NETHANDLE_START_RECEIVE));
        assertEquals(0, heard.count(NetConst.NETHANDLE_END_RECEIVE));
        HistoryRecordInfo unfinished = ResultList.getInstance().getRecordList().get(0);
        assertEquals(received.getPath(), unfinished.getFilePath());
        assertEquals(HistoryRecordInfo.PAUSE, unfinished.getState());
        assertTrue(received.length() < picture.length);

        // The sender comes back online and sends the picture again: it arrives whole.
        Users.getInstance().addUser(peer);
        sender.sendFile(peer, new String[] { sent.getPath() });
        assertEquals(1, heard.await(NetConst.NETHANDLE_SEND_COUNT).arg1);
        assertEquals(1, heard.count(NetConst.NETHANDLE_END_RECEIVE));
        assertArrayEquals(picture, Files.readAllBytes(received.toPath()));
    }

    @Test
    public void aPhoneThatConnectsAgainStaysOnlineAndSwitchingOffHangsItUp() throws Exception {
        Heard heard = online();
        User peer = peerKnown();
        try (Socket first = new Socket("127.0.0.1", Const.port)) {
            first.setSoTimeout(5000);
            DataOutputStream out = new DataOutputStream(first.getOutputStream());
            out.write(NetMsgUtil.intToByte(NetControl.MESSAGE));
            new NetMsgSendText(peer, "first").onSend(out);
            assertEquals("first", heard.await(NetConst.NETMSG_SEND_MSG).obj);
            try (Socket again = new Socket("127.0.0.1", Const.port)) {
                again.setSoTimeout(5000);
                out = new DataOutputStream(again.getOutputStream());
                out.write(NetMsgUtil.intToByte(NetControl.MESSAGE));
                new NetMsgSendText(peer, "again").onSend(out);
                await("the new connection to be read", () -> heard.count(NetConst.NETMSG_SEND_MSG) == 2);
                // The replaced connection ends: the phone, on its new one, stays known.
                first.shutdownOutput();
                assertHungUp(first);
                assertTrue("the phone was dropped with its old connection", Users.getInstance().hasUser(peer));
                // Switching networking off hangs up the phone still connected.
                NetControl.getInstance().setNeedNetWorking(false);
                assertHungUp(again);
            }
        }
    }

    @Test
    public void aSharedPictureTheGalleryHasNoRowForIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TolaShareActivity share = Robolectric.buildActivity(TolaShareActivity.class,
                new Intent(app, TolaShareActivity.class).setAction(Intent.ACTION_SEND).putExtra(
                        Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/999")))
                .setup().get();
        await("the share screen to close", share::isFinishing);
        assertEquals("无效的uri", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Both phones run in this one process and share what the app keeps once per phone: the one
     * listener slot of the transfer screens and WifiControl's online flag. Each event goes to the
     * phone it is for (the hotspot coming up, a peer's online notice and its file request to the
     * sender, the rest to the receiver), and the flag is set to what the phone that reads it next
     * has: the receiver's online notice meets the sender, whose hotspot is up (a successful
     * setWifiApEnabled sets the flag); the sender's answer meets the receiver, not yet online
     * (taking the answer sets it).
     */
    static final class TwoPhones implements WifiConnectionListener {
        WifiConnectionActivity sender;
        WifiConnectionActivity receiver;

        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(WifiControl.WifiControlState, -1);
            if (state == WifiControl.INTENT_STATE_WIFI_AP_ENABLED) {
                sender.onReceive(context, intent);
                return;
            }
            if (state == WifiControl.INTENT_STATE_WIFI_IP_RECEIVED) {
                WifiControl.getInstance().isConnected = true;
            }
            receiver.onReceive(context, intent);
        }

        @Override
        public void netMsgRecivice(Message message) {
            if (message.what == NetConst.NETMSG_NOTICE_ONLINE) {
                WifiControl.getInstance().isConnected = false;
                sender.netMsgRecivice(message);
            } else if (message.what == NetConst.NETHANDLE_REQUEST_FILE) {
                sender.netMsgRecivice(message);
            } else {
                receiver.netMsgRecivice(message);
            }
        }

        @Override
        public void onTimeOutReceive(Context context, Intent intent) {
            throw new AssertionError("a transfer timer ran out: "
                    + intent.getIntExtra("com.android.wifi_ap.Timer.state", -1));
        }
    }

    /** The network messages the receiving phone's screen is handed. */
    static final class Heard implements WifiConnectionListener {
        private final List<Message> messages = new ArrayList<Message>();

        @Override
        public void netMsgRecivice(Message message) {
            messages.add(Message.obtain(message));
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }

        @Override
        public void onTimeOutReceive(Context context, Intent intent) {
            throw new AssertionError("a transfer timer ran out");
        }

        int count(int what) {
            int n = 0;
            for (Message message : messages) {
                if (message.what == what) {
                    n++;
                }
            }
            return n;
        }

        Message await(int what) throws Exception {
            PhoneToPhoneTransferTest.await("message " + what, () -> count(what) > 0);
            for (Message message : messages) {
                if (message.what == what) {
                    return message;
                }
            }
            throw new AssertionError();
        }
    }

    /** The sender's transfer screen (the receiver opens the same), from the gallery's menu. */
    private static TolaShareActivity senderScreen() {
        Application app = RuntimeEnvironment.getApplication();
        return Robolectric.buildActivity(TolaShareActivity.class, new Intent(app, TolaShareActivity.class)
                .putExtra(TolaShareActivity.ASSIGNED_ASKS, TolaShareActivity.KEY_TOLA_SEND)).setup().get();
    }

    /**
     * This phone on the hotspot at 127.0.0.1 and online, with its transfer server up (as the state
     * broadcasts of the join bring it up); its screen's messages are heard by the test.
     */
    private static Heard online() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        connect((WifiManager) app.getSystemService(Context.WIFI_SERVICE), "TOLA_Peer", "127.0.0.1");
        if (ContextControl.APPLICATIONCONTEXT == null) {
            // as the first transfer screen of the process does
            WifiConnectiomManager.getInstance().startConnection(app);
        }
        Heard heard = new Heard();
        WifiConnectiomManager.getInstance().setListener(heard);
        WifiControl.getInstance().isConnected = true;
        NetControl.getInstance().setNeedNetWorking(true);
        await("the transfer server", PhoneToPhoneTransferTest::serverListening);
        return heard;
    }

    /** The other phone, online with this one: on loopback too, so it is 127.0.0.1 as well. */
    private static User peerKnown() {
        User peer = new User("Peer", WifiControl.getInstance().getMyMacAdress(), "127.0.0.1");
        Users.getInstance().addUser(peer);
        return peer;
    }

    /** The record the sender's screen makes for a file it sends (TolaShareActivity.sendFile). */
    private static HistoryRecordInfo record(File file, User to) {
        String mac = WifiControl.getInstance().getMyMacAdress();
        String md5 = EncryptUtil.getMD5(mac + file.getAbsolutePath() + file.lastModified() + file.length());
        return new HistoryRecordInfo(ResultList.getInstance().getMyName(), to.getUserName(), mac,
                to.getMacAdress(), file.getPath(), file.getPath(), file.length(), md5, -1, 0, null, 0L);
    }

    /** The phone's Wi-Fi: on the given network, at the given (loopback) address. */
    private static void connect(WifiManager wifi, String ssid, String ip) throws Exception {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID("02:1a:11:00:00:01");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(info).setInetAddress(InetAddress.getByName(ip));
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static boolean serverListening() throws Exception {
        ServerSocket server = (ServerSocket) field(NetControl.getInstance(), "ss");
        return server != null && server.isBound() && !server.isClosed();
    }

    /**
     * A finger sliding the switch's knob through the window, from where the knob is drawn to the
     * middle of the screen. A finger finds it there only if it shows in the switch's band on the
     * page, a finger's size (48dp) at least, and clear of the screen's edge (16dp).
     */
    private static void slide(SlipSwitch knob) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View window = knob.getRootView();
        Bitmap art = (Bitmap) field(knob, "knob");
        int[] at = new int[2];
        knob.getLocationInWindow(at);
        int left = at[0] + (Integer) field(knob, "knobX") - art.getWidth() / 2;
        int top = at[1] + (Integer) field(knob, "top");
        Rect drawn = new Rect(left, top, left + art.getWidth(), top + art.getHeight());
        Rect band = new Rect();
        boolean shown = knob.getGlobalVisibleRect(band);
        float dp = knob.getResources().getDisplayMetrics().density;
        String where = "knob drawn at " + drawn + ", its band " + (shown ? band : "not shown")
                + ", in a window of " + window.getWidth() + "x" + window.getHeight();
        assertTrue(where, shown && band.contains(drawn));
        assertTrue(where, drawn.width() >= 48 * dp && drawn.height() >= 48 * dp);
        assertTrue(where, drawn.left >= 16 * dp && drawn.right <= window.getWidth() - 16 * dp);
        ScreenReader.drag(window, drawn.centerX(), drawn.centerY(), window.getWidth() / 2f,
                drawn.centerY());
    }

    /**
     * An NV21 preview frame of a white page with the code inside the scanner's frame (the part of
     * the frame it decodes).
     */
    private static byte[] previewFrame(Bitmap code, int width, int height, Rect box) {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 0xff);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        int side = Math.min(Math.min(box.width(), box.height()), code.getWidth());
        int left = box.centerX() - side / 2;
        int top = box.centerY() - side / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                int pixel = code.getPixel(x * code.getWidth() / side, y * code.getHeight() / side);
                frame[(top + y) * width + left + x] = (byte) (pixel & 0xff);
            }
        }
        return frame;
    }

    /** A hung-up connection reads its end, or a reset when the file was left unread. */
    private static void assertHungUp(Socket socket) throws Exception {
        try {
            assertEquals(-1, socket.getInputStream().read());
        } catch (SocketTimeoutException e) {
            fail("the receiver kept the connection open");
        } catch (SocketException reset) {
            // hung up with the file's content still unread
        }
    }

    /** A small JPEG of noise, larger than the receiver's 4048-byte read. */
    private static byte[] jpeg(int seed) throws Exception {
        Random random = new Random(seed);
        BufferedImage image = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, random.nextInt(0x1000000));
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** The receive folder is one for the process (Const.FILE_STORE_PATH): each test starts it empty. */
    private static void clearReceiveFolder() {
        File[] files = new File(Const.FILE_STORE_PATH).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static File write(File file, byte[] content) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    interface Check {
        boolean done() throws Exception;
    }

    /** Runs the main thread's queue (network, camera and timer threads post to it) until done. */
    static void await(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (check.done()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(10);
        }
    }

    private static Object field(Object target, String name) throws Exception {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // declared further up
            }
        }
        throw new NoSuchFieldException(name);
    }

    private static void clearStatic(Class<?> c, String name) throws Exception {
        Field field = c.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
