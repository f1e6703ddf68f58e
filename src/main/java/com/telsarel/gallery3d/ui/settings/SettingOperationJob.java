/*
 * Background job that runs a numbered settings operation on the thread pool and reports to the
 * activity's handler from a finally block. run maps the outcome to a result code: 3 if cancelled
 * before starting, 2 if the operation returns false, and 1 otherwise. postResult wraps the
 * listener and data in a SettingActivity$MixListener and sends them as what 1, so the listener
 * runs on the main thread. Only operation 2131624496 does work: it calls reloadAdapter on the
 * AlbumSetPage passed in as the state.
 */
package com.telsarel.gallery3d.ui.settings;

import android.os.Message;

import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.AlbumSetPage;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.ui.ActionExecutor$ProgressListener;
import com.telsarel.gallery3d.util.ThreadPool$Job;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

class SettingOperationJob implements ThreadPool$Job {

    final SettingActivity activity;
    private final int operation;
    private ActionExecutor$ProgressListener listener;
    private Object data;
    private final ActivityState state;

    public SettingOperationJob(SettingActivity activity, int operation,
            ActionExecutor$ProgressListener listener, Object data,
            ActivityState state) {
        this.activity = activity;
        this.operation = operation;
        this.data = data;
        this.state = state;
        this.listener = listener;
    }

    /** post result to listener */
    private void postResult(int resultCode, ActionExecutor$ProgressListener listener1,
            Object obj) {
        SettingActivity$MixListener listener = new SettingActivity$MixListener(activity,
                listener1, obj);

        // arg1 is the result code and arg2 is always -1, which ToastProgressListener treats as
        // having no extra message to show.
        Message msg = activity.handler.obtainMessage(1,
                resultCode, -1, listener);

        activity.handler.sendMessage(msg);
    }

    private boolean runOperation(DataManager manager,
            ThreadPool$JobContext threadpool$jobcontext, int operation1, Path path,
            Object obj, ActivityState activitystate) {
        switch (operation1) {
            // reload the album set
            case 2131624496:
                ((AlbumSetPage) activitystate).reloadAdapter();
                break;
            default:
                break;
        }
        // Returns true for every operation code, including unknown ones.
        return true;
    }

    @Override
    public Void run(ThreadPool$JobContext threadpool$jobcontext) {
        // Result 1 covers success, unknown operations and caught exceptions alike.
        int result = 1;
        try {
            switch (operation) {
                case 2131624496:
                    // Cancellation is checked once, before any work starts; a cancel that comes
                    // later does not stop reloadAdapter.
                    if (threadpool$jobcontext.isCancelled()) {
                        result = 3;
                        break;
                    }
                    if (!runOperation(activity.dataManager,
                            threadpool$jobcontext, operation, null, data,
                            state)) {
                        result = 2;
                    } else {
                        result = 1;
                    }
                    break;
                default:
                    result = 1;
            }
        } catch (Throwable throwable) {
            TLog.e("SettingActivity",
                    (new StringBuilder()).append("failed to execute operation ")
                            .append(operation).append(" : ").append(throwable)
                            .toString());
            result = 1;
        } finally {
            // Posting in finally means the listener hears back even after an exception.
            postResult(result, listener, data);
        }
        return null;
    }
}
