/*
 * Dialog that lets the user pick a target folder and moves the current selection there.
 * show(titleId) inflates the layout, fills the list with a folder adapter chosen by mode, and then
 * shows the dialog. Confirming calls startMove with pendingAction. startMove gathers the selected
 * paths from an AlbumPage's selection manager or a PhotoPage and opens a progress dialog. It then
 * runs the work either on a MoveThread for a new album or as a MoveItemsJob on the activity's
 * thread pool. Workers report back through sendProgressMessage and sendMixedMessage, which queue
 * messages to the MoveMessageHandler built in the constructor.
 */
package com.telsarel.gallery3d.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.ActivityState;
import com.telsarel.gallery3d.app.AlbumPage;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.app.PhotoPage;
import com.telsarel.gallery3d.data.DataManager;
import com.telsarel.gallery3d.data.MediaSet;
import com.telsarel.gallery3d.data.Path;
import com.telsarel.gallery3d.util.Future;
import com.telsarel.gallery3d.util.ThreadPool$JobContext;

import java.util.ArrayList;
import java.util.List;

public class MovetoDialog extends Dialog {
    /**
     * Operation id passed to startMove on confirm; showConfigMessage sets it to moveto_new_album,
     * and runMoveJob accepts only that id and action_moveto.
     */
    int pendingAction;
    MediaSet mediaSet;
    String confirmText;
    String cancelText;

    /**
     * Name of the target album that runMoveJob hands to moveToAlbum.
     */
    String targetName = "";
    String titleText = "";
    String sourceName;
    List albumList = new ArrayList<>();

    private Context context;
    private Window dialogWindow;
    private Resources resources;
    private int messageId;

    private ListView listView;
    private RelativeLayout emptyView;
    /**
     * Future of the thread-pool move job; only this kind of job is tracked and stopped by
     * cancelTasks.
     */
    private Future moveTask;
    CurProgressDialog progressDialog;
    ActivityState activityState;

    GalleryActivity activity;
    Path sourcePath;
    int albumSetSize;

    private int mode;
    private final Handler handler;


    private AdapterView.OnItemClickListener itemClickListener = new FolderClickListener(this);


    public MovetoDialog(GalleryActivity activity, ActivityState state, String sourceName, Path sourcePath, int mode) {
        super(activity.getAndroidContext());
        // Must come before setContentView, which happens later in show(titleId).
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.activity = activity;
        this.context = activity.getAndroidContext();
        this.resources = activity.getResources();

        confirmText = this.resources.getString(R.string.confirm);
        cancelText = this.resources.getString(R.string.cancel);

        messageId = R.string.moving;
        this.activityState = state;
        this.sourceName = sourceName;
        this.sourcePath = sourcePath;
        this.mode = mode;
        this.handler = new MoveMessageHandler(this, activity.getGLRoot());
    }

    // Message 2: progress update for a plain listener
    final void sendProgressMessage(int what, MovetoDialog$ProgressListener listener) {
        // arg1 carries the int value and obj the listener; sending through the handler has the
        // update processed on the handler's looper thread rather than the worker's.
        Message message = handler.obtainMessage(2, what, 0, listener);
        handler.sendMessage(message);
    }
    // Message 1: progress update carrying a listener together with extra data
    final void sendMixedMessage(int what, MovetoDialog$ProgressListener listener, Object data) {
        MovetoDialog$MixListener mixedData = new MovetoDialog$MixListener(this,listener,data);
        Message message = handler.obtainMessage(1, what, 0, mixedData);
        handler.sendMessage(message);
    }
    void showConfigMessage(StringBuffer content) {
        ContentDialog contentDialog = new ContentDialog(activity,content.toString(),this,1);
        contentDialog.showContent();
        pendingAction = R.id.moveto_new_album;
    }
    /**
     * 执行move task
     */
    final boolean runMoveJob(DataManager app, ThreadPool$JobContext jc, int operation, Path targetPath, Object data) {
        // Both ids perform the same move to targetPath under targetName; any other id throws
        // AssertionError.
        switch (operation) {
            case R.id.moveto_new_album:
            case R.id.action_moveto:
            {
                app.moveToAlbum(targetPath, targetName);
                return true;
            }
        }
        throw new AssertionError();
    }

    private void initViews() {
        // The count comes from the page: the number selected on an AlbumPage, 1 on a PhotoPage,
        // and unchanged for any other state.
        if(activityState instanceof AlbumPage)
        albumSetSize = ((AlbumPage)activityState).selectionManager.getSelectedCount();
        if(activityState instanceof PhotoPage)
        albumSetSize = 1;
        // These views exist only after setContentView, so initViews must run after it, as
        // show(titleId) does.
        listView = (ListView) findViewById(R.id.moto_list_view);
        emptyView = (RelativeLayout) findViewById(R.id.moto_empty_view);

        setupAdapter();

        if (listView.getCount() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void setupAdapter() {
        // Mode 0 uses local folders and is the only mode with a click listener; mode 1 uses the
        // move-to folder adapter; any other mode sets no adapter, so the list stays empty and the
        // empty view shows.
        switch (mode) {
            case 0:
                {
                    LocalFolderAdapter adapter = new LocalFolderAdapter(this, context);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(itemClickListener);
                    break;
                }
            case 1:
                {
                    MovetoFolderAdapter adapter = new MovetoFolderAdapter(this, context);
                    listView.setAdapter(adapter);
                    break;
                }
            default : {
                break;
            }
        }
    }

    final void cancelTasks() {
        // Cancels and waits on the pending job before dismissing its progress dialog; when no job
        // is pending nothing happens, including to a progress dialog.
        if (moveTask != null) {
            moveTask.cancel();
            moveTask.waitDone();
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            moveTask = null;
        }
    }
    public void configureWindow() {
        dialogWindow = this.getWindow();
        this.getWindow().setBackgroundDrawableResource(R.color.transparents);
        dialogWindow.setGravity(Gravity.CENTER);
    }

    public void show(int titleId) {
        // Content must be set before findViewById can find the title and list views.
        setContentView(R.layout.dialogmoveto);
        ((TextView)(this.findViewById(R.id.moveto_title))).setText(titleId);

        initViews();
        configureWindow();
        this.setCanceledOnTouchOutside(true);  // 允许点击空了取消
        show();
    }
    public void startMove(int opType, int infoId, MovetoDialog$ProgressListener callback, Object data) {
        ArrayList selected;
        if(activityState instanceof AlbumPage) {
            // Any state other than an AlbumPage is treated as a PhotoPage.
            selected = ((AlbumPage) activityState).selectionManager.getSelected(true, 200);
        } else {
            selected = ((PhotoPage) activityState).getSelectedPaths();
        }
        // Any earlier pool job and its progress dialog are cleared before a new progress dialog
        // replaces the field.
        cancelTasks();
        progressDialog = new CurProgressDialog(activity.getAndroidContext(), 0);
        progressDialog.showDialogWithMax(infoId, activityState instanceof AlbumPage?((AlbumPage)activityState).selectionManager.getSelectedCount():1, selected.size());
        // New-album moves run on their own thread and are not kept in moveTask; other moves go to
        // the thread pool, and their Future is kept for cancelTasks.
        if(opType == R.id.moveto_new_album) {
            Thread createThread = new MoveThread(this,selected,opType,callback);
            createThread.start();
        } else{
            MoveItemsJob moveJob = new MoveItemsJob(this, opType, selected, callback, data);
            moveTask = activity.getThreadPool().submit(moveJob, null);
        }
    }

    public void onConfirmClicked() {
        MovetoDialog$ProgressListener listener = new MoveProgressListener(this);
        // startMove gathers the selected paths before the AlbumPage leaves selection mode and
        // refreshes below.
        startMove(pendingAction,messageId,listener,null);

        if(activityState instanceof AlbumPage) {
            ((AlbumPage)activityState).exitSelectionMode();
            ((AlbumPage)activityState).refreshContent();
        }
        dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is left to the dialog's default handling, which cancels the dialog.
                break;
          }
        return super.onKeyDown(keyCode, event);
    }
}
