/*
 * Main-thread handler that turns messages from login callbacks and background jobs into UI work.
 * what 0 drives one shared loading dialog, what 1 hands a job result to its progress listener, and
 * what 3 shows its String obj as a short toast. Other what codes are ignored.
 */
package com.telsarel.gallery3d.ui.settings;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.telsarel.gallery3d.R;

class MessageHandler extends Handler {

    final SettingActivity activity;

    MessageHandler(SettingActivity settingactivity) {
        activity = settingactivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // arg1 0 asks for the dialog to be shown and arg1 8 asks for it to be hidden; any
                // other arg1 leaves it as it is.
                boolean isStart = msg.arg1 == 0;
                // The dialog is built on first use and kept on the activity, so repeated show
                // requests reuse it; a hide request that arrives with no dialog creates one but
                // does not show it.
                if (activity.progressDialog == null) {
                    activity.progressDialog = new ProgressDialog(
                            activity.getAndroidContext());
                    CharSequence msg1 = activity.getAndroidContext().getText(
                            R.string.com_tencent_loading);
                    activity.progressDialog.setMessage(msg1);
                }
                if (isStart && !activity.progressDialog.isShowing()) {
                    activity.progressDialog.show();
                } else if (activity.progressDialog.isShowing()
                        && msg.arg1 == 8) {
                    activity.progressDialog.dismiss();
                    // Nulling the field after dismiss makes the next show request build a new
                    // dialog.
                    activity.progressDialog = null;
                }
                break;
            case 1:
                if (msg.obj != null) {
                    SettingActivity$MixListener listenerNdata = (SettingActivity$MixListener) msg.obj;
                    // arg1 carries the job's result code (1, 2 or 3 from SettingOperationJob), and
                    // arg2 goes through as the listener's second argument, which is -1 for job
                    // results.
                    int updateType = msg.arg1;
                    if (listenerNdata.listener != null) {
                        listenerNdata.listener.onProgress(updateType, msg.arg2,
                                listenerNdata.ex);
                    }
                }
                break;
            case 3:
                Toast.makeText(activity.getAndroidContext(),
                        (String) msg.obj, Toast.LENGTH_SHORT)
                        .show();
                break;
        }
    }

}
