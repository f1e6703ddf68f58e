/*
 * Drives a six-digit numeric lock panel: ten key views append digits, six dot views light up as
 * digits are entered, and reaching six digits checks the encrypted input against the activity's
 * password store. A match vibrates, sets result -2 and finishes the activity; a mismatch clears
 * the input and shows a toast. All twelve key views share one click listener built around this
 * helper.
 */
package com.telsarel.gallery3d.app;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.util.EncryptUtil;
import com.telsarel.http.Statistics;

class LoginPanelHelper {
    public LoginPanelHelper(LoginActivity loginactivity, View view) {
        activity = loginactivity;
        dotViews = new View[6];
        keyButtons = new TextView[10];
        inputLength = 0;
        inputBuffer = new StringBuilder();
        dotIds = (new int[] {
            R.id.hint_0, R.id.hint_1, R.id.hint_2, R.id.hint_3, R.id.hint_4, R.id.hint_5
        });
        keyIds = (new int[] {
            R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6, R.id.key_7,
            R.id.key_8, R.id.key_9
        });
        keyListener = new ToolbarClickListener(this);
        rootView = view;
        bindViews();
    }

    /**
     * The root view must contain all six dot ids and all twelve key ids, since each key view is
     * used right after lookup.
     */
    private void bindViews() {
        for(int i = 0; i < 6; i++) {
            dotViews[i] = rootView.findViewById(dotIds[i]);
        }

        for(int j = 0; j < 10; j++) {
            keyButtons[j] = (TextView)rootView.findViewById(keyIds[j]);
            keyButtons[j].setOnClickListener(keyListener);
        }

        clearButton = (TextView)rootView.findViewById(R.id.key_clear);
        clearButton.setOnClickListener(keyListener);
        okButton = (TextView)rootView.findViewById(R.id.key_delete);
        okButton.setOnClickListener(keyListener);
    }

    /**
     * Marks dots 0..i pressed and the rest unpressed; i is the index of the last entered digit,
     * capped at 5, and -1 clears all. For i 2, dots 0 to 2 light and 3 to 5 go dark.
     */
    private void updateDots(int i) {
        if(i >= 6) {
            i = 5;
        }
        for(int j = 0; j <= i; j++) {
            dotViews[j].setPressed(true);
        }

        for(int k = i + 1; k < 6; k++) {
            dotViews[k].setPressed(false);
        }

    }

    /**
     * Digits past the sixth are ignored; each accepted digit refreshes the dots and runs the
     * check, which acts only at length six.
     */
    void appendDigit(String s) {
        if(inputLength < 6) {
            inputBuffer.append(s);
            inputLength = 1 + inputLength;
            updateDots(-1 + inputLength);
            checkPassword();
        }
    }

    final void reset() {
        inputLength = 0;
        inputBuffer = new StringBuilder();
        clearPressed();
    }

    private void clearPressed() {
        View aview[] = dotViews;
        int i = aview.length;
        for(int j = 0; j < i; j++) {
            View view = aview[j];
            view.setPressed(false);
        }

    }

    /**
     * Removes the last character and lights dots up to the new last index, so from length 3 it
     * removes index 2 and updates dots through index 1. Does nothing on empty input.
     */
    final void deleteDigit() {
        if(inputLength > 0) {
            int i = -1 + inputLength;
            inputLength = -1 + inputLength;
            inputBuffer.replace(i, i + 1, "");
            updateDots(i - 1);
            TLog.d("PwdInputReceiver", (new StringBuilder()).append("current input length: ").append(inputLength).toString());
        }
    }

    private void checkPassword() {
        if(inputLength != 6) {
            return;
        }
        Statistics.getInstance(activity.getAndroidContext()).report(Statistics.eventCode27);
        // The input is compared only in encrypted form; on success the buffer is replaced before
        // the activity finishes.
        if(activity.passwordStore.selectAlbum(EncryptUtil.encrypt(inputBuffer.toString()))) {
            activity.vibrator.vibrate(MainActivity.VIABRATION_DURATION);
            activity.setResult(-2, null);
            inputBuffer = new StringBuilder();
            activity.finish();
            Statistics.getInstance(activity.getAndroidContext()).report(Statistics.eventCode28);
            return;
        } else {
            reset();
            showWrongPassword();
            return;
        }
    }

    private void showWrongPassword() {
        Toast.makeText(activity, R.string.pwd_check_faied, Toast.LENGTH_SHORT).show();
    }

    final LoginActivity activity;
    private TextView clearButton;
    private int dotIds[];
    private View dotViews[];
    private StringBuilder inputBuffer;
    private int inputLength;
    private View.OnClickListener keyListener;
    private int keyIds[];
    private TextView keyButtons[];
    private TextView okButton;
    private View rootView;
}
