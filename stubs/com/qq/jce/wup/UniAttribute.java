/*
 * A small working replacement for WUP's attribute map: named values (JCE structs, byte arrays,
 * strings, numbers, lists and maps of these) that encode to bytes and decode back, on top of the
 * JCE replacement in com.qq.taf.jce. Each value is stored with a type name (e.g. "int32",
 * "list<P.UserInfo>", "P.LoginRsp") so get(name) can rebuild it without being told its class.
 */
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UniAttribute {
    /** Values put or already decoded, by name. */
    private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();
    /** Values read by decode and not yet asked for: name to encoded entry (type name, value). */
    private final HashMap<String, byte[]> pending = new HashMap<String, byte[]>();
    protected String encodeName = "UTF-8";

    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    /** Stores value under name, replacing what was there; a null value removes the name. */
    public void put(String name, Object value) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        pending.remove(name);
        if (value == null) {
            values.remove(name);
            return;
        }
        typeName(value); // fails now for a type that cannot be encoded
        values.put(name, value);
    }

    /** The value stored or decoded under name, or null. */
    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        byte[] entry = pending.remove(name);
        if (entry == null) {
            return null;
        }
        JceInputStream is = new JceInputStream(entry);
        is.setServerEncoding(encodeName);
        String type = is.readString(0, true);
        Object value = is.read(template(type), 1, true);
        values.put(name, value);
        return value;
    }

    public byte[] encode() {
        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            JceOutputStream os = new JceOutputStream();
            os.setServerEncoding(encodeName);
            os.write(typeName(e.getValue()), 0);
            os.write(e.getValue(), 1);
            entries.put(e.getKey(), os.toByteArray());
        }
        entries.putAll(pending);
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        os.write(entries, 0);
        return os.toByteArray();
    }

    /** Replaces the contents with what encode() produced. */
    public void decode(byte[] buffer) {
        JceInputStream is = new JceInputStream(buffer);
        is.setServerEncoding(encodeName);
        HashMap<String, byte[]> template = new HashMap<String, byte[]>();
        template.put("", new byte[0]);
        Map read = (Map) is.read(template, 0, true);
        values.clear();
        pending.clear();
        for (Object o : read.entrySet()) {
            Map.Entry e = (Map.Entry) o;
            pending.put((String) e.getKey(), (byte[]) e.getValue());
        }
    }

    // ---- type names ----

    static String typeName(Object v) {
        if (v instanceof Integer) {
            return "int32";
        } else if (v instanceof Long) {
            return "int64";
        } else if (v instanceof Short) {
            return "short";
        } else if (v instanceof Byte) {
            return "char";
        } else if (v instanceof Boolean) {
            return "bool";
        } else if (v instanceof Float) {
            return "float";
        } else if (v instanceof Double) {
            return "double";
        } else if (v instanceof String) {
            return "string";
        } else if (v instanceof byte[]) {
            return "bytes";
        } else if (v instanceof Collection) {
            Iterator it = ((Collection) v).iterator();
            return "list<" + (it.hasNext() ? typeName(it.next()) : "?") + ">";
        } else if (v instanceof Map) {
            Iterator it = ((Map) v).entrySet().iterator();
            if (!it.hasNext()) {
                return "map<?,?>";
            }
            Map.Entry e = (Map.Entry) it.next();
            return "map<" + typeName(e.getKey()) + "," + typeName(e.getValue()) + ">";
        } else if (v instanceof JceStruct) {
            return v.getClass().getName();
        }
        throw new IllegalArgumentException("cannot encode "
                + (v == null ? "null" : v.getClass().getName()));
    }

    /** A value of the named type for JceInputStream.read to go by ("?" gives null). */
    static Object template(String type) {
        if (type.equals("?")) {
            return null;
        } else if (type.equals("int32")) {
            return Integer.valueOf(0);
        } else if (type.equals("int64")) {
            return Long.valueOf(0);
        } else if (type.equals("short")) {
            return Short.valueOf((short) 0);
        } else if (type.equals("char")) {
            return Byte.valueOf((byte) 0);
        } else if (type.equals("bool")) {
            return Boolean.FALSE;
        } else if (type.equals("float")) {
            return Float.valueOf(0);
        } else if (type.equals("double")) {
            return Double.valueOf(0);
        } else if (type.equals("string")) {
            return "";
        } else if (type.equals("bytes")) {
            return new byte[0];
        } else if (type.startsWith("list<") && type.endsWith(">")) {
            List list = new ArrayList();
            Object element = template(type.substring(5, type.length() - 1));
            if (element != null) {
                list.add(element);
            }
            return list;
        } else if (type.startsWith("map<") && type.endsWith(">")) {
            String inner = type.substring(4, type.length() - 1);
            int split = topLevelComma(inner);
            Map map = new HashMap();
            Object k = template(inner.substring(0, split));
            Object v = template(inner.substring(split + 1));
            if (k != null && v != null) {
                map.put(k, v);
            }
            return map;
        }
        try {
            Class<?> c = Class.forName(type, true, UniAttribute.class.getClassLoader());
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException("unknown type " + type, e);
        }
    }

    private static int topLevelComma(String s) {
        int depth = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '<') {
                depth++;
            } else if (c == '>') {
                depth--;
            } else if (c == ',' && depth == 0) {
                return i;
            }
        }
        throw new IllegalArgumentException("bad map type " + s);
    }
}
