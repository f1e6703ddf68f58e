/*
 * Picture size categories tagged with int codes 0 through 2.
 */
package com.telsarel.net.wup;

/**
 * 图片类型
 */
public enum WupHandler$EPicType {
    EPT_SMALL(0), EPT_MIDDLE(1), EPT_LARGE(2);
    private int value;

    private WupHandler$EPicType(int v) {
        value = v;
    }
}
