/*
 * A small working replacement for WUP's request/response packet: the named values of
 * UniAttribute plus servant name, function name and request id, encoded as one byte array
 * (a 4-byte big-endian total length, then JCE fields: 1 request id, 2 servant, 3 function,
 * 4 the encoded attributes) and decoded back. Used by the app and the album server stand-in.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.nio.ByteBuffer;

public class UniPacket extends UniAttribute {
    private String servantName = "";
    private String funcName = "";
    private int requestId;

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    @Override
    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        // The library's packet is a RequestPacket (request id at tag 4, servant 5, function 6,
        // buffer 7), so these bytes do not match it.
        os.write(requestId, 1);
        os.write(servantName, 2);
        os.write(funcName, 3);
        os.write(super.encode(), 4);
        byte[] body = os.toByteArray();
        ByteBuffer packet = ByteBuffer.allocate(4 + body.length);
        packet.putInt(4 + body.length);
        packet.put(body);
        return packet.array();
    }

    /** Reads a packet made by encode(); throws IllegalArgumentException on one that isn't. */
    @Override
    public void decode(byte[] buffer) {
        if (buffer == null || buffer.length < 4) {
            throw new IllegalArgumentException("packet too short");
        }
        int length = ByteBuffer.wrap(buffer, 0, 4).getInt();
        if (length != buffer.length) {
            throw new IllegalArgumentException("packet length " + length + " but "
                    + buffer.length + " bytes");
        }
        JceInputStream is = new JceInputStream(buffer, 4);
        is.setServerEncoding(encodeName);
        requestId = is.read(0, 1, false);
        servantName = is.read("", 2, false);
        funcName = is.read("", 3, false);
        super.decode(is.read(new byte[0], 4, true));
    }
}
