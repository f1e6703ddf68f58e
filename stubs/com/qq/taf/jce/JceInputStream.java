/*
 * A small working replacement for the JCE input stream: reads back what JceOutputStream wrote
 * (the format is described there). Fields are looked up by tag moving forward, so a struct reads
 * its tags in ascending order, as it wrote them; an absent optional tag leaves the stream where
 * it was and hands back the default the caller passed (null for arrays, lists, maps and structs,
 * whose argument is only a type template).
 */
package com.qq.taf.jce;

import java.lang.reflect.Constructor;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JceInputStream {
    private final byte[] buf;
    private int pos;
    private Charset charset = Charset.forName("UTF-8");

    // the head last found by findTag
    private int headType;

    public JceInputStream(byte[] bs) {
        this(bs, 0);
    }

    public JceInputStream(byte[] bs, int pos) {
        this.buf = bs;
        this.pos = pos;
    }

    /** Charset used for strings; UTF-8 unless set. */
    public int setServerEncoding(String encoding) {
        charset = Charset.forName(encoding);
        return 0;
    }

    // ---- heads and skipping ----

    private int peekType() {
        need(1);
        return (buf[pos] & 0xFF) >>> 4;
    }

    private int peekTag() {
        need(1);
        int tag = buf[pos] & 0x0F;
        if (tag == 15) {
            need(2);
            tag = buf[pos + 1] & 0xFF;
        }
        return tag;
    }

    private int headLength() {
        return (buf[pos] & 0x0F) == 15 ? 2 : 1;
    }

    private void need(int n) {
        if (pos + n > buf.length) {
            throw new IllegalArgumentException("malformed JCE data: truncated at " + pos);
        }
    }

    /**
     * Moves forward to the field with this tag within the current struct and leaves the stream at
     * its value, with headType set. Returns false, without moving past it, when a higher tag, the
     * struct's end or the end of the data comes first.
     */
    private boolean findTag(int tag) {
        while (pos < buf.length) {
            int type = peekType();
            if (type == JceOutputStream.STRUCT_END) {
                return false;
            }
            int t = peekTag();
            if (t > tag) {
                return false;
            }
            pos += headLength();
            if (t == tag) {
                headType = type;
                return true;
            }
            skipValue(type);
        }
        return false;
    }

    private void skipValue(int type) {
        switch (type) {
            case JceOutputStream.ZERO:
                break;
            case JceOutputStream.INT1:
                skip(1);
                break;
            case JceOutputStream.INT2:
                skip(2);
                break;
            case JceOutputStream.INT4:
            case JceOutputStream.FLOAT:
                skip(4);
                break;
            case JceOutputStream.INT8:
            case JceOutputStream.DOUBLE:
                skip(8);
                break;
            case JceOutputStream.STRING:
            case JceOutputStream.BYTES:
                skip(readLength());
                break;
            case JceOutputStream.LIST: {
                int n = readLength();
                for (int i = 0; i < n; i++) {
                    skipField();
                }
                break;
            }
            case JceOutputStream.MAP: {
                int n = readLength();
                for (int i = 0; i < 2 * n; i++) {
                    skipField();
                }
                break;
            }
            case JceOutputStream.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            default:
                throw new IllegalArgumentException("malformed JCE data: type " + type);
        }
    }

    private void skipField() {
        int type = peekType();
        pos += headLength();
        skipValue(type);
    }

    /** Skips the rest of the current struct, its STRUCT_END head included. */
    private void skipToStructEnd() {
        while (true) {
            int type = peekType();
            pos += headLength();
            if (type == JceOutputStream.STRUCT_END) {
                return;
            }
            skipValue(type);
        }
    }

    private void skip(int n) {
        need(n);
        pos += n;
    }

    private long readRaw(int bytes) {
        need(bytes);
        long v = buf[pos]; // sign-extends the top byte
        for (int i = 1; i < bytes; i++) {
            v = (v << 8) | (buf[pos + i] & 0xFF);
        }
        pos += bytes;
        return v;
    }

    private long readIntegerValue(int type) {
        switch (type) {
            case JceOutputStream.ZERO:
                return 0;
            case JceOutputStream.INT1:
                return readRaw(1);
            case JceOutputStream.INT2:
                return readRaw(2);
            case JceOutputStream.INT4:
                return readRaw(4);
            case JceOutputStream.INT8:
                return readRaw(8);
            default:
                throw new IllegalArgumentException("malformed JCE data: integer expected, type " + type);
        }
    }

    /** Reads the length/count field (tag 0) that follows a STRING, BYTES, LIST or MAP head. */
    private int readLength() {
        if (!findTag(0)) {
            throw new IllegalArgumentException("malformed JCE data: missing length at " + pos);
        }
        long n = readIntegerValue(headType);
        if (n < 0 || n > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("malformed JCE data: bad length " + n);
        }
        return (int) n;
    }

    private void expect(int type) {
        if (headType != type) {
            throw new IllegalArgumentException("malformed JCE data: type " + headType + " where "
                    + type + " was expected");
        }
    }

    private static RuntimeException missing(int tag) {
        // The library throws JceDecodeException here. This stub throws IllegalArgumentException,
        // so a catch written for the library's type does not see these failures.
        return new IllegalArgumentException("required JCE tag " + tag + " is missing");
    }

    // ---- typed reads ----

    public int read(int n, int tag, boolean isRequire) {
        if (findTag(tag)) {
            // An INT8 field read as int is cut to its low 32 bits here. The library instead
            // rejects a long-typed field read as int.
            return (int) readIntegerValue(headType);
        }
        if (isRequire) {
            throw missing(tag);
        }
        return n;
    }

    public long read(long n, int tag, boolean isRequire) {
        if (findTag(tag)) {
            return readIntegerValue(headType);
        }
        if (isRequire) {
            throw missing(tag);
        }
        return n;
    }

    private double readFloating(double d, int tag, boolean isRequire) {
        if (findTag(tag)) {
            switch (headType) {
                case JceOutputStream.ZERO:
                    return 0;
                case JceOutputStream.FLOAT:
                    return Float.intBitsToFloat((int) readRaw(4));
                case JceOutputStream.DOUBLE:
                    return Double.longBitsToDouble(readRaw(8));
                default:
                    throw new IllegalArgumentException("malformed JCE data: float expected");
            }
        }
        if (isRequire) {
            throw missing(tag);
        }
        return d;
    }

    public String read(String s, int tag, boolean isRequire) {
        String r = readString(tag, isRequire);
        return r == null ? s : r;
    }

    /** Returns null when the optional tag is absent. */
    public String readString(int tag, boolean isRequire) {
        if (findTag(tag)) {
            expect(JceOutputStream.STRING);
            // The library writes a string with a one- or four-byte length right after its head.
            // This stub reads the length as a tagged integer field, so library-encoded strings do
            // not decode here.
            int len = readLength();
            need(len);
            String s = new String(buf, pos, len, charset);
            pos += len;
            return s;
        }
        if (isRequire) {
            throw missing(tag);
        }
        return null;
    }

    /** The argument only says the type; returns null when the optional tag is absent. */
    public byte[] read(byte[] template, int tag, boolean isRequire) {
        if (findTag(tag)) {
            expect(JceOutputStream.BYTES);
            int len = readLength();
            need(len);
            byte[] r = new byte[len];
            System.arraycopy(buf, pos, r, 0, len);
            pos += len;
            return r;
        }
        if (isRequire) {
            throw missing(tag);
        }
        return null;
    }

    /**
     * Reads a new struct of the template's class (which needs a no-argument constructor); returns
     * null when the optional tag is absent.
     */
    public JceStruct read(JceStruct template, int tag, boolean isRequire) {
        if (findTag(tag)) {
            expect(JceOutputStream.STRUCT_BEGIN);
            JceStruct s = newInstance(template);
            s.readFrom(this);
            skipToStructEnd();
            return s;
        }
        if (isRequire) {
            throw missing(tag);
        }
        return null;
    }

    private static JceStruct newInstance(JceStruct template) {
        try {
            Constructor c = template.getClass().getDeclaredConstructor();
            c.setAccessible(true);
            return (JceStruct) c.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot create " + template.getClass().getName(), e);
        }
    }

    /**
     * Reads a value of the template's type: a boxed number, Boolean or String (absent gives the
     * template back), or a byte[], List (element type from its first element), Map (key and
     * value types from its first entry) or JceStruct (absent gives null).
     */
    public Object read(Object template, int tag, boolean isRequire) {
        if (template == null) {
            throw new IllegalArgumentException("no type template for tag " + tag);
        }
        if (template instanceof Integer) {
            return Integer.valueOf(read(((Integer) template).intValue(), tag, isRequire));
        } else if (template instanceof Long) {
            return Long.valueOf(read(((Long) template).longValue(), tag, isRequire));
        } else if (template instanceof Short) {
            return Short.valueOf((short) read(((Short) template).shortValue(), tag, isRequire));
        } else if (template instanceof Byte) {
            return Byte.valueOf((byte) read(((Byte) template).byteValue(), tag, isRequire));
        } else if (template instanceof Boolean) {
            return Boolean.valueOf(read(((Boolean) template).booleanValue() ? 1 : 0, tag, isRequire) != 0);
        } else if (template instanceof Float) {
            return Float.valueOf((float) readFloating(((Float) template).floatValue(), tag, isRequire));
        } else if (template instanceof Double) {
            return Double.valueOf(readFloating(((Double) template).doubleValue(), tag, isRequire));
        } else if (template instanceof String) {
            return read((String) template, tag, isRequire);
        } else if (template instanceof byte[]) {
            return read((byte[]) template, tag, isRequire);
        } else if (template instanceof List) {
            return readList((List) template, tag, isRequire);
        } else if (template instanceof Map) {
            return readMap((Map) template, tag, isRequire);
        } else if (template instanceof JceStruct) {
            return read((JceStruct) template, tag, isRequire);
        }
        throw new IllegalArgumentException("cannot decode " + template.getClass().getName());
    }

    private ArrayList readList(List template, int tag, boolean isRequire) {
        if (findTag(tag)) {
            expect(JceOutputStream.LIST);
            int n = readLength();
            ArrayList r = new ArrayList(Math.min(n, 1024));
            if (n > 0 && template.isEmpty()) {
                throw new IllegalArgumentException("no element template for list tag " + tag);
            }
            for (int i = 0; i < n; i++) {
                r.add(read(template.get(0), 0, true));
            }
            return r;
        }
        if (isRequire) {
            throw missing(tag);
        }
        return null;
    }

    private HashMap readMap(Map template, int tag, boolean isRequire) {
        if (findTag(tag)) {
            expect(JceOutputStream.MAP);
            int n = readLength();
            HashMap r = new HashMap();
            if (n > 0 && template.isEmpty()) {
                throw new IllegalArgumentException("no entry template for map tag " + tag);
            }
            if (n > 0) {
                Iterator it = template.entrySet().iterator();
                Map.Entry first = (Map.Entry) it.next();
                for (int i = 0; i < n; i++) {
                    Object k = read(first.getKey(), 0, true);
                    Object v = read(first.getValue(), 1, true);
                    r.put(k, v);
                }
            }
            return r;
        }
        if (isRequire) {
            throw missing(tag);
        }
        return null;
    }
}
