package com.telsarel.qrcode.zxing;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Closes the activity when its dialog is confirmed or cancelled (the scanner's error dialog).
 */
public final class FinishListener implements DialogInterface.OnClickListener,
        DialogInterface.OnCancelListener {
    /**
     * Kept so either dialog callback can finish the same activity.
     */
    private final Activity activityToFinish;

    public FinishListener(Activity activityToFinish) {
        this.activityToFinish = activityToFinish;
    }

    /**
     * Back or a touch outside the dialog cancels it, which closes the scanner just like a button
     * does.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        activityToFinish.finish();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activityToFinish.finish();
    }
}
