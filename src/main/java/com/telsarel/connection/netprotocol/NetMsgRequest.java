/*
 * Sends this device's user string to the access point as a flag-14 frame, which
 * NetMsgReceiveHandler's flag-14 branch reads and posts only if it splits on '*' into three
 * fields.
 */
package com.telsarel.connection.netprotocol;

import com.telsarel.connection.common.User;
import com.telsarel.connection.netcontrol.NetSendBase;
import com.telsarel.connection.wificontrol.WifiControl;
import com.telsarel.gallery3d.app.TLog;

import java.io.DataOutputStream;
import java.io.IOException;

public class NetMsgRequest extends NetSendBase {
    private static final String TAG = "NetMsgRequest";
    private User me = null;

    public NetMsgRequest(User user) {
        // The frame goes to the access-point address from WifiControl on port 8880.
        super(0, WifiControl.getInstance().getApAdress(), 8880);
        me = user;
    }

    @Override
    public void onSend(DataOutputStream dataOutputStream) {
        try {
            dataOutputStream.write(NetMsgUtil.intToByte(14));
            // The length is the byte count of the same encoded string written next, because the
            // receiver reads that many bytes.
            dataOutputStream.write(NetMsgUtil.intToByte(me.toString().getBytes().length));
            dataOutputStream.write(me.toString().getBytes());
            TLog.d(TAG,"--34--length=" + me.toString().getBytes().length);

            dataOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
                try {
                    dataOutputStream.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }
}
