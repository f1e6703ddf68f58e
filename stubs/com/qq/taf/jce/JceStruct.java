/*
 * A small working replacement for the JCE struct base class: a struct writes its fields to a
 * JceOutputStream under numbered tags and reads them back from a JceInputStream. The wire format
 * is this project's own (see JceOutputStream).
 */
package com.qq.taf.jce;

public abstract class JceStruct implements java.io.Serializable, Cloneable {

    /** Writes every field under its tag, in ascending tag order. */
    public abstract void writeTo(JceOutputStream os);

    /** Reads the fields back, in the same ascending tag order as writeTo. */
    public abstract void readFrom(JceInputStream is);

    /** Appends a readable dump of the fields at the given indent level; structs override it. */
    public void display(StringBuilder sb, int level) {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        display(sb, 0);
        return sb.toString();
    }
}
