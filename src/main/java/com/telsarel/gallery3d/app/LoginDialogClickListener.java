/*
 * Handles the two buttons of the password dialog shown over LoginActivity. The confirm button
 * validates the typed password. It then uses the encrypted form to open an existing safe box or
 * create a new one, and reports the outcome through the activity's resultView. The cancel button
 * only dismisses the dialog.
 */
package com.telsarel.gallery3d.app;

import android.view.View;
import android.widget.Toast;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.util.EncryptUtil;
import com.telsarel.http.Statistics;

class LoginDialogClickListener implements View.OnClickListener {
    final PromoDialog dialog;

    LoginDialogClickListener(PromoDialog promoDialog) {
        super();
        this.dialog = promoDialog;
    }

    @Override
    public void onClick(android.view.View view) {
        switch(view.getId()) {
            case R.id.sure: {
                LoginActivity activity = this.dialog.activity;
                String password = this.dialog.activity.passwordInput.getText().toString();
                String confirm = this.dialog.activity.confirmInput.getText().toString();
                String encrypted = EncryptUtil.encrypt(password);
                // messageId stays -1 unless a check fails, and that value later decides between an
                // error toast and clearing and closing the dialog.
                int messageId = -1;
                // Checks run in order and the first failure wins: "abc" fails the six-character
                // minimum, while "abcdef" confirmed as "abcdeg" fails the match check.
                if(password.length() < 1) {
                    messageId = R.string.input_empty;
                }
                else if(password.length() < 6) {
                    messageId = R.string.min_key_length;
                }
                else if(!password.equals(confirm)) {
                    messageId = R.string.no_same;
                }
                else if(this.dialog.activity.passwordStore.selectAlbum(encrypted)) {
                    this.dialog.activity.resultView.showResult(1);
                    this.dialog.activity.updateViews();
                }
                else {
                    if(this.dialog.activity.passwordStore.createAlbum(encrypted)) {
                        this.dialog.activity.resultView.showResult(0);
                        Statistics.getInstance(this.dialog.activity.getAndroidContext()).incrementCount(Statistics.eventCode26);
                    }
                    else {
                        this.dialog.activity.resultView.showResult(2);
                    }

                    this.dialog.activity.updateViews();
                }

                // On a validation error the inputs stay as typed and the dialog stays open.
                if(messageId != -1) {
                    Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
                }
                else {
                    this.dialog.activity.passwordInput.setText("");
                    this.dialog.activity.passwordInput.requestFocus();
                    this.dialog.activity.confirmInput.setText("");
                    this.dialog.dismiss();
                }
                break;
            }
            case R.id.chanel: {
                this.dialog.dismiss();
                break;
            }
        }
    }
}
