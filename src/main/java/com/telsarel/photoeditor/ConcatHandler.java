/*
 * Handles the concat page's messages on the handler's thread, choosing the action by msg.what. 0
 * carries the concat result, which is a Bitmap or a failure. 1 and 2 redisplay the merged or the
 * concatenated bitmap. 3 reports a finished save with its path, 4 and 5 report save errors, and 6
 * only dismisses the progress dialog. Messages 3 to 6 each dismiss the progress dialog first if it
 * is showing.
 */
package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class ConcatHandler extends Handler {
    final PhotoConcatPage page;

    ConcatHandler(PhotoConcatPage concatPage) {
        this.page = concatPage;
    }

    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            if (msg.obj instanceof Bitmap) {
                Bitmap bitmap = (Bitmap) msg.obj;
                this.page.onConcatDone(bitmap);
            } else {
                // No picture could be read: said so, and the page closes.
                Toast.makeText(this.page, R.string.loading_failure, 0).show();
                this.page.finish();
            }
        } else if (msg.what == 1) {
            // Message 1 also recycles any Bitmap passed in obj, so the sender must not use that
            // bitmap afterwards.
            this.page.showBitmap(this.page.mergedBitmap);
            if (msg.obj instanceof Bitmap) {
                ((Bitmap) msg.obj).recycle();
            }
        } else if (msg.what == 2) {
            this.page.showBitmap(this.page.concatBitmap);
        } else if (msg.what == 3) {
            // This is set before the path check, so the page counts as saved and closes even when
            // obj is not a String. Only a String path also sets the OK result.
            this.page.saved = true;
            if (this.page.progressDialog != null && this.page.progressDialog.isShowing()) {
                this.page.progressDialog.dismiss();
            }
            if (msg.obj instanceof String) {
                String showStr;
                // In source mode 4 the toast shows fixed text that names no path; every other mode
                // appends the saved path.
                if (this.page.sourceMode == 4) {
                    showStr = "图片已经保存在保险箱";
                } else {
                    showStr = "图片已经保存在" + ((String) msg.obj);
                }
                // Duration 1 is Toast.LENGTH_LONG; the error toasts use 0, which is LENGTH_SHORT.
                Toast.makeText(this.page, showStr, 1).show();
                Intent intent = new Intent();
                intent.putExtra("result-concat-ok", true);
                // Result code -1 is RESULT_OK, and the extra marks the concat as done.
                this.page.setResult(-1, intent);
            }
            this.page.finish();
        } else if (msg.what == 5) {
            if (this.page.progressDialog != null && this.page.progressDialog.isShowing()) {
                this.page.progressDialog.dismiss();
            }
            // After message 5, and likewise message 4, the page stays open once the error toast is
            // shown.
            Toast.makeText(this.page, "保存文件出错", 0).show();
        } else if (msg.what == 4) {
            if (this.page.progressDialog != null && this.page.progressDialog.isShowing()) {
                this.page.progressDialog.dismiss();
            }
            Toast.makeText(this.page, "创建文件失败", 0).show();
        } else if (msg.what == 6 && this.page.progressDialog != null && this.page.progressDialog.isShowing()) {
            this.page.progressDialog.dismiss();
        }
    }
}
