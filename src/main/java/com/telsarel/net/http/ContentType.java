package com.telsarel.net.http;

/**
 * A MIME type split into its parts, with the charset (or "binary") that goes with it, e.g.
 * text / html / utf-8.
 */
public class ContentType {
    private final String type;
    private final String subtype;
    private final String charset;

    /**
     * The parts are kept exactly as given; nothing is split or lower-cased here.
     */
    public ContentType(String type, String subtype, String charset) {
        this.type = type;
        this.subtype = subtype;
        this.charset = charset;
    }

    public String getType() {
        return type;
    }

    public String getSubtype() {
        return subtype;
    }
}
