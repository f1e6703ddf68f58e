package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.util.AttributeSet;

import com.telsarel.photoeditor.ui.EffectsMenuBase;

/**
 * The tabs of the editor: turn, crop, depth of field, filter and frame. A press is handed on
 * (posted) to an EffectsToggleRunnable, one at a time: pressing stays set until the tab is
 * toggled.
 */
public class EffectsMenu extends EffectsMenuBase {

    /**
     * TAB_IDS and EFFECT_IDS are matched by index, so both must keep the same length and order. A
     * shorter EFFECT_IDS makes initialize read past its end.
     */
    private static final int[] TAB_IDS = { R.id.photoedit_type_rotation, R.id.photoedit_type_clipping,
            R.id.photoedit_type_depthfield, R.id.photoedit_type_filter, R.id.photoedit_type_photoframe };
    /**
     * The effect each tab stands for, as FilterProcess.setEffect takes it.
     */
    private static final int[] EFFECT_IDS = { R.id.filter_blur, R.id.filter_bw, R.id.filter_bokeh,
            R.id.filter_rill, R.id.photoedit_type_photoframe };

    boolean pressing;

    public EffectsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.tencent_photoeditor_effects_menu;
    }

    void initialize(PhotoSaver saver, final EffectsMenu$OnToggleListener listener) {
        this.photoSaver = saver;
        for (int i = 0; i < TAB_IDS.length; i++) {
            // These are held in finals so that each click runnable keeps its own tab and effect
            // pair.
            final int tabId = TAB_IDS[i];
            final int effectId = EFFECT_IDS[i];
            setClickAction(tabId, new Runnable() {
                @Override
                public void run() {
                    post(new EffectsToggleRunnable(EffectsMenu.this, tabId, listener, effectId));
                }
            });
        }
    }

    /**
     * Presses the tab of the given effect, as if the user had.
     */
    void selectEffect(int effectId, EffectsMenu$OnToggleListener listener) {
        for (int i = 0; i < EFFECT_IDS.length; i++) {
            // An id that is not in EFFECT_IDS posts nothing. An id listed twice would post once
            // for each match.
            if (EFFECT_IDS[i] == effectId) {
                post(new EffectsToggleRunnable(this, TAB_IDS[i], listener, effectId));
            }
        }
    }

    boolean isBusy() {
        return pressing;
    }

    void pressItem(int tabId) {
        findViewById(tabId).setPressed(true);
    }

    /**
     * Marks the tab selected (when selected is set) and the others not, and ends the press.
     */
    void toggleItem(int tabId, boolean selected) {
        for (int id : TAB_IDS) {
            // Only tabId can end up selected, and only when selected is true, so at most one tab
            // shows as selected.
            setViewSelected(id, id == tabId && selected);
        }
        findViewById(tabId).setPressed(false);
        // Only here does pressing go back to false, which lets isBusy report free again.
        pressing = false;
    }
}
