/*
 * Handles clicks on the promo create button: it adds a PROMO_CLICK count in Statistics, resets the
 * banner's login panel helper and shows its dialog. Clicks from any other view id are ignored.
 */
package com.telsarel.gallery3d.app;

import android.view.View;

import com.telsarel.gallery3d.R;
import com.telsarel.http.Statistics;

class PromoClickListener implements View.OnClickListener {

    final PromoBanner banner;

    PromoClickListener(final PromoBanner banner) {
        this.banner = banner;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.safebox_create_btn:
                Statistics.getInstance(banner.activity.getAndroidContext())
                        .incrementCount(Statistics.PROMO_CLICK);
                this.banner.helper.reset();
                this.banner.dialog.show();
                break;
        }
    }
}
