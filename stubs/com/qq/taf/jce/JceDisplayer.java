/*
 * A small working replacement for the JCE displayer: writes a struct's fields as indented
 * "name: value" lines into a StringBuilder (what JceStruct.display and toString give).
 */
package com.qq.taf.jce;

import java.util.Collection;
import java.util.Map;

public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    private void prefix(String fieldName) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (fieldName != null) {
            sb.append(fieldName).append(": ");
        }
    }

    public JceDisplayer display(int n, String fieldName) {
        prefix(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(long n, String fieldName) {
        prefix(fieldName);
        sb.append(n).append('\n');
        return this;
    }

    public JceDisplayer display(String s, String fieldName) {
        prefix(fieldName);
        sb.append(s == null ? "null" : s).append('\n');
        return this;
    }

    /** Bytes are shown as hex. */
    public JceDisplayer display(byte[] bytes, String fieldName) {
        prefix(fieldName);
        if (bytes == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(bytes.length).append(" bytes ");
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        sb.append('\n');
        return this;
    }

    public JceDisplayer display(Collection list, String fieldName) {
        prefix(fieldName);
        if (list == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(list.size()).append(", [\n");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (Object o : list) {
            inner.displayAny(o, null);
        }
        prefix(null);
        sb.append("]\n");
        return this;
    }

    public JceDisplayer display(Map map, String fieldName) {
        prefix(fieldName);
        if (map == null) {
            sb.append("null\n");
            return this;
        }
        sb.append(map.size()).append(", {\n");
        JceDisplayer inner = new JceDisplayer(sb, level + 1);
        for (Object e : map.entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            inner.displayAny(entry.getKey(), "key");
            inner.displayAny(entry.getValue(), "value");
        }
        prefix(null);
        sb.append("}\n");
        return this;
    }

    public JceDisplayer display(JceStruct struct, String fieldName) {
        prefix(fieldName);
        if (struct == null) {
            sb.append("null\n");
            return this;
        }
        sb.append("{\n");
        struct.display(sb, level + 1);
        prefix(null);
        sb.append("}\n");
        return this;
    }

    private void displayAny(Object o, String fieldName) {
        if (o instanceof byte[]) {
            display((byte[]) o, fieldName);
        } else if (o instanceof Collection) {
            display((Collection) o, fieldName);
        } else if (o instanceof Map) {
            display((Map) o, fieldName);
        } else if (o instanceof JceStruct) {
            display((JceStruct) o, fieldName);
        } else {
            prefix(fieldName);
            sb.append(o).append('\n');
        }
    }
}
