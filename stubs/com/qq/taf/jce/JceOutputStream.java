/*
 * A small working replacement for the JCE output stream: this project's own tagged binary
 * encoding, read back by JceInputStream. The client and the album server stand-in both use it;
 * it need match nothing outside this project.
 *
 * Each field starts with a head byte: the type in the high four bits and the tag in the low four;
 * a tag of 15 or more puts 15 there and the tag in the next byte. Then the value:
 *   ZERO         no bytes (any integer that is 0)
 *   INT1/2/4/8   big-endian integer of that many bytes (the smallest that holds the value)
 *   FLOAT/DOUBLE IEEE bits, 4 or 8 bytes
 *   STRING       length as an integer field (tag 0), then the bytes in the stream's charset
 *   BYTES        length as an integer field (tag 0), then the raw bytes
 *   LIST         count as an integer field (tag 0), then each element under tag 0
 *   MAP          count as an integer field (tag 0), then each key under tag 0 and value under tag 1
 *   STRUCT_BEGIN the struct's own fields, closed by a STRUCT_END head
 */
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    static final int INT1 = 0;
    static final int INT2 = 1;
    static final int INT4 = 2;
    static final int INT8 = 3;
    static final int FLOAT = 4;
    static final int DOUBLE = 5;
    static final int STRING = 6;
    static final int MAP = 7;
    static final int LIST = 8;
    static final int STRUCT_BEGIN = 9;
    static final int STRUCT_END = 10;
    static final int ZERO = 11;
    static final int BYTES = 12;

    private final ByteArrayOutputStream out;
    private Charset charset = Charset.forName("UTF-8");

    public JceOutputStream() {
        this(128);
    }

    public JceOutputStream(int capacity) {
        out = new ByteArrayOutputStream(capacity);
    }

    /** Charset used for strings; UTF-8 unless set. */
    public int setServerEncoding(String encoding) {
        charset = Charset.forName(encoding);
        return 0;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    /**
     * Type goes in the high four bits and the tag in the low four, the reverse of the JCE library,
     * which puts the tag high, so streams written by the library do not read back here.
     */
    void writeHead(int type, int tag) {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("tag out of range: " + tag);
        }
        if (tag < 15) {
            out.write((type << 4) | tag);
        } else {
            out.write((type << 4) | 15);
            out.write(tag);
        }
    }

    private void writeRaw(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }

    public void write(boolean b, int tag) {
        write(b ? 1 : 0, tag);
    }

    public void write(byte b, int tag) {
        write((long) b, tag);
    }

    public void write(short s, int tag) {
        write((long) s, tag);
    }

    public void write(int i, int tag) {
        write((long) i, tag);
    }

    public void write(long v, int tag) {
        if (v == 0) {
            writeHead(ZERO, tag);
        } else if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
            writeHead(INT1, tag);
            writeRaw(v, 1);
        } else if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            writeHead(INT2, tag);
            writeRaw(v, 2);
        } else if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            writeHead(INT4, tag);
            writeRaw(v, 4);
        } else {
            writeHead(INT8, tag);
            writeRaw(v, 8);
        }
    }

    public void write(float f, int tag) {
        writeHead(FLOAT, tag);
        writeRaw(Float.floatToIntBits(f), 4);
    }

    public void write(double d, int tag) {
        writeHead(DOUBLE, tag);
        writeRaw(Double.doubleToLongBits(d), 8);
    }

    /** A null string is left out, so the tag reads as absent. */
    public void write(String s, int tag) {
        if (s == null) {
            return;
        }
        // The JCE library gives strings their own one- or four-byte length heads instead of a
        // nested integer field.
        byte[] bytes = s.getBytes(charset);
        writeHead(STRING, tag);
        write(bytes.length, 0);
        out.write(bytes, 0, bytes.length);
    }

    /** A null array is left out, so the tag reads as absent. */
    public void write(byte[] bytes, int tag) {
        if (bytes == null) {
            return;
        }
        writeHead(BYTES, tag);
        write(bytes.length, 0);
        out.write(bytes, 0, bytes.length);
    }

    /** Elements may be any type this stream writes; a null list is left out. */
    public void write(Collection list, int tag) {
        if (list == null) {
            return;
        }
        writeHead(LIST, tag);
        write(list.size(), 0);
        for (Object o : list) {
            if (o == null) {
                throw new IllegalArgumentException("null list element");
            }
            write(o, 0);
        }
    }

    /** Keys and values may be any type this stream writes; a null map is left out. */
    public void write(Map map, int tag) {
        if (map == null) {
            return;
        }
        writeHead(MAP, tag);
        write(map.size(), 0);
        for (Object e : map.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            if (entry.getKey() == null || entry.getValue() == null) {
                throw new IllegalArgumentException("null map key or value");
            }
            write(entry.getKey(), 0);
            write(entry.getValue(), 1);
        }
    }

    /** The struct's fields go between a STRUCT_BEGIN and a STRUCT_END head; null is left out. */
    public void write(JceStruct struct, int tag) {
        if (struct == null) {
            return;
        }
        writeHead(STRUCT_BEGIN, tag);
        struct.writeTo(this);
        writeHead(STRUCT_END, 0);
    }

    /** Writes a value of any supported type by its runtime class; null is left out. */
    public void write(Object o, int tag) {
        if (o == null) {
            return;
        }
        if (o instanceof Byte) {
            write(((Byte) o).byteValue(), tag);
        } else if (o instanceof Boolean) {
            write(((Boolean) o).booleanValue(), tag);
        } else if (o instanceof Short) {
            write(((Short) o).shortValue(), tag);
        } else if (o instanceof Integer) {
            write(((Integer) o).intValue(), tag);
        } else if (o instanceof Long) {
            write(((Long) o).longValue(), tag);
        } else if (o instanceof Float) {
            write(((Float) o).floatValue(), tag);
        } else if (o instanceof Double) {
            write(((Double) o).doubleValue(), tag);
        } else if (o instanceof String) {
            write((String) o, tag);
        } else if (o instanceof byte[]) {
            write((byte[]) o, tag);
        } else if (o instanceof Collection) {
            write((Collection) o, tag);
        } else if (o instanceof Map) {
            write((Map) o, tag);
        } else if (o instanceof JceStruct) {
            write((JceStruct) o, tag);
        } else {
            throw new IllegalArgumentException("cannot encode " + o.getClass().getName());
        }
    }
}
