/*
 * Handles the end of a copy save. A null uri runs only finishSave. Otherwise progress is hidden
 * and any progress dialog cancelled, then the uri goes to access$1600 if shareAfterSave is set, or
 * else to access$2100 when a resultListener exists. finishSave runs last in both cases.
 */
package com.telsarel.photoeditor;

import android.net.Uri;

class SaveCopyCallback implements SaveCopyTask$Callback {
    final SaveCopyStartCallback holder;

    SaveCopyCallback(SaveCopyStartCallback c) {
        this.holder = c;
    }

    @Override
    public void onComplete(Uri uri) {
        if (uri == null) {
            this.holder.parentTask.saver.finishSave();
            return;
        }
        this.holder.parentTask.saver.hideProgress();
        if (this.holder.parentTask.saver.progressDialog != null) {
            this.holder.parentTask.saver.progressDialog.cancel();
        }
        if (this.holder.parentTask.shareAfterSave) {
            PhotoSaver.access$1600(this.holder.parentTask.saver, uri);
        } else if (this.holder.parentTask.saver.resultListener != null) {
            PhotoSaver.access$2100(this.holder.parentTask.saver, uri);
        }
        this.holder.parentTask.saver.finishSave();
    }
}
