/*
 * Any click it receives is handled by the safe box page's onBackPressed.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

class SafeBoxBackClickListener implements View.OnClickListener {
    final SafeBoxPage page;

    SafeBoxBackClickListener(SafeBoxPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.onBackPressed();
    }
}
