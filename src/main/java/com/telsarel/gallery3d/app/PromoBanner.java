/*
 * Wires the promo area of LoginActivity. Within the given container it finds the input panel and
 * the create button, builds a LoginPanelHelper for the panel and a PromoDialog with a dismiss
 * listener, and sends button clicks to PromoClickListener. hide, show and isShowing only set or
 * read the container's visibility.
 */
package com.telsarel.gallery3d.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telsarel.gallery3d.R;

class PromoBanner {

    final LoginActivity activity;
    /**
     * helper and dialog are package-visible because PromoClickListener resets the helper and shows
     * the dialog.
     */
    LoginPanelHelper helper;
    PromoDialog dialog;

    private View.OnClickListener clickListener;
    private View panel;
    private ImageView button;
    private RelativeLayout container;

    public PromoBanner(final LoginActivity activity,
                       RelativeLayout container) {
        this.activity = activity;
        // The listener is created before initViews, which attaches it to the button.
        this.clickListener = new PromoClickListener(this);
        this.container = container;
        initViews();
    }

    private void initViews() {
        panel = container.findViewById(R.id.safebox_pwd_input_area);
        helper = new LoginPanelHelper(activity, panel);
        // The cast assumes safebox_create_btn is an ImageView in the layout.
        button = (ImageView) (container
                .findViewById(R.id.safebox_create_btn));
        button.setOnClickListener(clickListener);
        dialog = new PromoDialog(activity);
        dialog.setOnDismissListener(new PromoDismissListener(this));
    }

    public void hide() {
        // GONE also frees the container's layout space, and isShowing then reports false.
        container.setVisibility(View.GONE);
    }

    public void show() {
        container.setVisibility(View.VISIBLE);
    }

    public boolean isShowing() {
        return container.getVisibility() == View.VISIBLE;
    }
}
