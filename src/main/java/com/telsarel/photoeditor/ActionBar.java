package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.util.AttributeSet;

import com.telsarel.photoeditor.ui.ActionBarBase;

/**
 * The editor's top bar: back, title, save and share. While enabled is cleared (a picture is
 * loading or being saved) its buttons do nothing.
 */
public class ActionBar extends ActionBarBase {

    public boolean enabled = true;

    public ActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.photoeditor_actionbar;
    }

    /**
     * Stores the saver in the base class's photoSaver field.
     */
    void initialize(PhotoSaver saver) {
        this.photoSaver = saver;
    }

    @Override
    public boolean isEnabled() {
        // Both must hold, so clearing enabled turns the bar off without changing the view's own
        // enabled state.
        return enabled && super.isEnabled();
    }

    /**
     * canSave enables the save button, canShare the share button.
     */
    @Override
    public void setMenuState(boolean canSave, boolean canShare) {
        setViewEnabled(R.id.save_button, canSave);
        setViewEnabled(R.id.share_button, canShare);
    }
}
