/*
 * Bundles a progress listener, an extra payload and the owning dialog into one object carried by a
 * handler message.
 */
package com.telsarel.gallery3d.ui;

public class MovetoDialog$MixListener {
    public MovetoDialog$ProgressListener listener;
    public Object data;//数据
    final MovetoDialog dialog;

    public MovetoDialog$MixListener(MovetoDialog dialog, MovetoDialog$ProgressListener listener, Object data) {
        this.dialog = dialog;
        this.listener = listener;
        this.data = data;
    }
}
