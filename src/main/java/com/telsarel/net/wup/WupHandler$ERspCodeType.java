/*
 * Server reply categories, each carrying an int code from 0 to 2.
 */
package com.telsarel.net.wup;

/**
 * 服务器端回复类型
 */
public enum WupHandler$ERspCodeType {
    EPT_NONE(0), EPT_ERROR(1), EPT_WARM(2);
    private int value;

    private WupHandler$ERspCodeType(int v) {
        value = v;
    }

    public static WupHandler$ERspCodeType fromCode(int code) {
        // Maps by ordinal position, not by the stored value; any out-of-range code becomes
        // EPT_ERROR.
        if (code < 0 || code >= WupHandler$ERspCodeType.values().length) {
            return EPT_ERROR;
        }

        return WupHandler$ERspCodeType.values()[code];
    }
}
