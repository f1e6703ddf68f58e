/*
 * Click listener that makes any click on its view act like pressing Back in LoginActivity.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

class LoginBackClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginBackClickListener(final LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.onBackPressed();
    }
}
