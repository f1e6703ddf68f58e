/*
 * Int constants for four attributes, not numbered alphabetically: btnimg is 0x7f010000 and btnbg
 * 0x7f010001.
 */
package com.telsarel.gallery3d;

public final class R$attr {
    public static final int btnbg = 0x7f010001;
    public static final int btnimg = 0x7f010000;
    public static final int btnname = 0x7f010002;
    public static final int btntag = 0x7f010003;
}
