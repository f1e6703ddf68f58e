/*
 * Binds the result panel inside a RelativeLayout. It looks up two text views and three buttons
 * once at construction and routes every button tap to the owning LoginPanel's shared
 * clickListener. After that it switches the panel's visibility and texts on request. hide and
 * showMode can be called in any order once the object is built.
 */
package com.telsarel.gallery3d.app;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.R;

class AlbumEmptyView {
    private RelativeLayout container;
    final LoginPanel owner;
    private TextView primaryButton;
    private TextView refreshButton;
    private TextView secondaryButton;
    private TextView subtitle;
    private TextView title;

    /**
     * initViews runs here, so the layout must already contain all five ids; findViewById returns
     * null for a missing id, and the listener wiring then throws.
     */
    public AlbumEmptyView(LoginPanel loginPanel, RelativeLayout layout) {
        super();
        this.owner = loginPanel;
        this.container = layout;
        this.initViews();
    }

    private void initViews() {
        this.title = (TextView) this.container.findViewById(R.id.other_title);
        this.subtitle = (TextView) this.container.findViewById(R.id.other_message);
        this.primaryButton = (TextView) this.container.findViewById(R.id.other_enter_btn);
        this.secondaryButton = (TextView) this.container.findViewById(R.id.other_retry_btn);
        this.refreshButton = (TextView) this.container.findViewById(R.id.other_back_btn);
        this.primaryButton.setOnClickListener(this.owner.clickListener);
        this.secondaryButton.setOnClickListener(this.owner.clickListener);
        this.refreshButton.setOnClickListener(this.owner.clickListener);
    }

    public void hide() {
        // 8 is View.GONE, so the hidden panel also stops taking layout space.
        this.container.setVisibility(8);
    }

    /**
     * Mode 0 shows the success texts with the primary button, and mode 2 the failure texts with
     * the secondary button. Any other mode only makes the container visible and keeps the buttons
     * and texts set earlier. refreshButton's visibility is never changed here.
     */
    public void showMode(int mode) {
        this.container.setVisibility(0);
        switch(mode) {
            case 0: {
                this.primaryButton.setVisibility(0);
                this.secondaryButton.setVisibility(8);
                this.title.setText(R.string.safebox_create_success_title);
                this.subtitle.setText(R.string.safebox_create_success_hint);
                return;
            }
            case 2: {
                this.primaryButton.setVisibility(8);
                this.secondaryButton.setVisibility(0);
                this.title.setText(R.string.create_failure);
                this.subtitle.setText(R.string.failure_reason);
                return;
            }
            default: {
                return;
            }
        }
    }
}
