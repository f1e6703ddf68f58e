package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.telsarel.camera.AdaptiveUtil;
import com.telsarel.camera.FilterBarListView;
import com.telsarel.gallery3d.app.TLog;
import com.telsarel.photoeditor.actions.EffectToolFactory;
import com.telsarel.photoeditor.ui.SpinnerProgressDialog;
import com.valtetor.filter.FilterManager;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The photo editor. It is started with the picture's Uri as data; the picture is loaded at
 * screen size (LoadScreennailTask), shown in the PhotoView, and edited with the effects bar. Save
 * writes the result as a new picture (SaveCopyTask) and share saves it and then shares the copy.
 * A caller that passes MediaStore.EXTRA_OUTPUT gets the result written there instead; a caller
 * that started it for a result gets the saved copy's Uri back.
 */
public class PhotoSaver extends Activity {

    private static final String TAG = "PhotoSaver";
    /**
     * Boolean extra: stay in the editor after saving.
     */
    public static final String EXTRA_KEEP_EDITING = "keep-editing";

    FilterProcess filterProcess;
    FilterBarListView filterBar;
    ActionBar toolbar;
    /**
     * Set once the first picture is in the filter process; later loads (after a pause) only render
     * again.
     */
    boolean filterInitialized;
    /**
     * The filter chosen last time (its description), selected when the picture is in.
     */
    String filterId;
    Window dialogWindow;
    Intent resultIntent = new Intent();
    /**
     * Where the caller wants the edited picture written (MediaStore.EXTRA_OUTPUT), or null.
     */
    Uri saveListener;
    /**
     * The activity waiting for the saved copy's Uri, or null.
     */
    ComponentName resultListener;
    Uri editedPhoto;
    boolean keepEditing;
    SpinnerProgressDialog progressDialog;
    Toast toast;
    boolean saveRequested;
    /**
     * The last copy saved and shared, returned to the caller when the editor closes.
     */
    Uri pendingOutput;
    volatile boolean finished;
    private boolean exitAfterSave;
    private boolean edited;
    private PhotoView photoView;
    private EffectsBar effectsBar;
    private SaverHandler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdaptiveUtil.density = getResources().getDisplayMetrics().density;
        handler = new SaverHandler(this);
        setContentView(R.layout.photosaver_main);
        // Tools must be set up before default_tool is read on the next line; onDestroy undoes this
        // with UnInitialize.
        FilterManager.InitializeTools(this);
        filterId = FilterManager.default_tool.GetDescription();

        Intent intent = getIntent();
        editedPhoto = intent.getData();
        // Null unless the caller named an output Uri; writeOutput then does nothing.
        saveListener = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Non-null only when the editor was started for a result.
        resultListener = getCallingActivity();
        keepEditing = intent.getBooleanExtra(EXTRA_KEEP_EDITING, false);

        photoView = (PhotoView) findViewById(R.id.photo_view);
        filterProcess = new FilterProcess(photoView);
        filterProcess.createActionGroups();

        toolbar = (ActionBar) findViewById(R.id.toolbar);
        toolbar.initialize(this);
        findViewById(R.id.action_bar_back).setOnClickListener(new PhotoSaverBackClickListener(this));
        new PhotoSaver$PhotoSafeAction(this, findViewById(R.id.save_button));
        toolbar.setClickAction(R.id.share_button, new Runnable() {
            @Override
            public void run() {
                // The result is set before saving, so the caller gets RESULT_OK even if the editor
                // closes while the copy is written.
                setResult(RESULT_OK, resultIntent);
                saveRequested = true;
                // These are cleared first so that back after sharing does not ask about unsaved
                // edits. exitAfterSave false keeps the editor open behind the chooser.
                edited = false;
                exitAfterSave = false;
                new SaveToastTask(PhotoSaver.this, true).run();
            }
        });

        effectsBar = (EffectsBar) findViewById(R.id.effects_bar);
        effectsBar.initialize(this, filterProcess,
                new EffectToolFactory((ViewGroup) findViewById(R.id.fullscreen_effect_tool), photoView));
        filterBar = effectsBar.filterBar;
        filterBar.setCallback(new FilterBarCallback(effectsBar));
        filterBar.setFilters(FilterManager.getFilterGroupList().mFilterList);
        // The editor opens on the filter tab.
        effectsBar.toggleButton.selectEffect(R.id.filter_rill, new EffectsToggleListener(effectsBar));
    }

    @Override
    protected void onResume() {
        super.onResume();
        filterProcess.resume();
        // The picture is loaded again on every resume, since onPause releases it. Without data
        // only a toast shows; filterInitialized stays false, so isReady refuses clicks and back
        // just exits.
        if (editedPhoto != null) {
            showProgress();
            new LoadScreennailTask(this, new SaverScreennailCallback(this)).execute(editedPhoto);
        } else {
            Toast.makeText(this, R.string.loading_failure, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onPause() {
        // Without a picture in there is nothing to release, so the GL thread is not waited for.
        if (filterInitialized) {
            filterProcess.pause();
        } else {
            photoView.onPause();
        }
        // Dismissed so it does not stay up over the paused activity; onResume shows it again for
        // the reload.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        FilterManager.UnInitialize();
        super.onDestroy();
    }

    /**
     * Unsaved edits ask first (PhotoSaveDialog; its discard button calls confirm). Otherwise the
     * editor closes once the render under way is done.
     */
    @Override
    public void onBackPressed() {
        // Both must hold, so edits that leave no change in the filter process close without
        // asking.
        if (edited && filterProcess.hasChanges()) {
            new PhotoSaveDialog(this, this).showWithText(R.layout.photoeditorsaver,
                    getString(R.string.photo_saver_dialog_mess));
        } else if (filterInitialized) {
            showProgress();
            // Posted rather than run, so it comes after what the handler already has queued; the
            // spinner makes isReady refuse clicks meanwhile.
            handler.post(new SaveWaitTask(this));
        } else {
            exit();
        }
    }

    /**
     * Clicks are taken only with a picture in, and not while something is being saved.
     */
    public boolean isReady() {
        return filterInitialized && !finished && (progressDialog == null || !progressDialog.isShowing());
    }

    /**
     * The unsaved edits are dropped.
     */
    void confirm() {
        exit();
    }

    void onEdited() {
        edited = true;
        toolbar.setMenuState(true, true);
    }

    void showProgress() {
        // Made once and reused; it hangs off the effects bar, which exists only after onCreate.
        if (progressDialog == null) {
            progressDialog = new SpinnerProgressDialog(effectsBar);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The toolbar ignores clicks while the spinner shows; hideProgress turns it back on.
        toolbar.enabled = false;
    }

    void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        toolbar.enabled = true;
    }

    void exit() {
        handler.sendEmptyMessage(0);
        finish();
    }

    /**
     * Saves a copy of the edited picture; exit closes the editor afterwards.
     */
    void savePhoto(Uri photo, boolean exit) {
        TLog.i(TAG, "save a copy of " + photo);
        // Set before the task runs, because finishSave reads it when the save ends.
        exitAfterSave = exit;
        saveRequested = true;
        edited = false;
        new SaveToastTask(this, false).run();
    }

    void finishSave() {
        hideProgress();
        if (exitAfterSave) {
            exit();
        }
    }

    /**
     * Renders the result for the caller's output Uri (see writeOutput).
     */
    private void saveToOutput(Uri photo) {
        TLog.i(TAG, "write the edit of " + photo + " to " + saveListener);
        edited = false;
        new SaveCompleteTask(this).run();
    }

    private void writeOutput(Bitmap bitmap) {
        // Nothing is written without a bitmap or an output Uri, and the result's data is left as
        // it was.
        if (bitmap == null || saveListener == null) {
            return;
        }
        OutputStream out = null;
        try {
            out = getContentResolver().openOutputStream(saveListener);
            // JPEG at quality 90 of 100. The result names the output Uri only when opening and
            // compressing threw no IOException.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            resultIntent.setData(saveListener);
        } catch (IOException e) {
            TLog.w(TAG, "cannot write " + saveListener, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void share(Uri uri) {
        // Kept before the chooser opens, so the copy's Uri is there for the caller even when
        // sharing fails.
        pendingOutput = uri;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("image/jpeg");
        send.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content Uri without a storage permission of its own.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            // A missing chooser or handler is logged, and the editor stays as it is.
            startActivity(Intent.createChooser(send, null));
        } catch (Exception e) {
            TLog.w(TAG, "cannot share " + uri, e);
        }
    }

    private void deliverResult(Uri uri) {
        resultIntent.setData(uri);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Lets the helper classes in this package reach the private methods below.
     */
    static void access$1500(PhotoSaver saver, Bitmap bitmap) {
        saver.writeOutput(bitmap);
    }

    static void access$1600(PhotoSaver saver, Uri uri) {
        saver.share(uri);
    }

    static void access$1700(PhotoSaver saver, Uri photo) {
        saver.saveToOutput(photo);
    }

    static void access$2100(PhotoSaver saver, Uri uri) {
        saver.deliverResult(uri);
    }
}
