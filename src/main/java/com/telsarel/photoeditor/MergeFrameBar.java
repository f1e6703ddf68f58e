/*
 * Builds the row of merge-frame items for a PhotoConcatPage and reacts to their selection. Item i
 * is described by entry i of four parallel arrays (icon, thumbnail, badge, name); each item is
 * inflated, given a MergeFrameFilter and an EffectItemListener, and added to the container. On
 * selection, applyFilter either posts a message to the page handler or starts a MergeFrameTask
 * thread that merges the frame into the page's bitmap. initialize must run before isNoneSelected,
 * since it sets the selected item.
 */
package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telsarel.photoeditor.actions.EffectAction;
import com.telsarel.photoeditor.actions.MergeFrameAction;
import com.telsarel.photoeditor.filters.MergeFrameFilter;

class MergeFrameBar {
    /**
     * The four arrays hold 13 entries each and must stay index-aligned; -1 marks an empty slot, as
     * in the first icon and every badge but index 9.
     */
    private int[] iconIds;
    private int[] thumbIds;
    private int[] badgeIds;
    private int[] nameIds;
    LinearLayout container;
    Context context;
    private LayoutInflater inflater;
    private int layoutId;
    MergeFrameAction selectedAction;
    /**
     * Index of the frame last merged; it starts at 0 and MergeFrameTask sets it after a merge
     * succeeds.
     */
    int selectedIndex;
    final PhotoConcatPage page;

    public MergeFrameBar(PhotoConcatPage page, LinearLayout container) {
        this.page = page;
        this.iconIds = new int[]{-1, R.drawable.effects_bar_0052, R.drawable.effects_bar_0057, R.drawable.effects_bar_0059, R.drawable.effects_bar_005f, R.drawable.effects_bar_005d, R.drawable.effects_bar_0053, R.drawable.effects_bar_0064, R.drawable.effects_bar_0055, R.drawable.merge_frame_bar_0050, R.drawable.merge_frame_bar_005b, R.drawable.merge_frame_bar_0061, R.drawable.merge_frame_bar_005e};
        this.thumbIds = new int[]{R.drawable.effects_bar_00a3, R.drawable.effects_bar_009d, R.drawable.effects_bar_00a0, R.drawable.effects_bar_00a1, R.drawable.effects_bar_00a5, R.drawable.effects_bar_00a8, R.drawable.effects_bar_009e, R.drawable.effects_bar_00a7, R.drawable.effects_bar_009f, R.drawable.merge_frame_bar_009c, R.drawable.merge_frame_bar_00a2, R.drawable.merge_frame_bar_00a6, R.drawable.merge_frame_bar_00a4};
        this.badgeIds = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, R.drawable.merge_frame_bar_0051, -1, -1, -1};
        this.nameIds = new int[]{R.string.merge_frame_none, R.string.merge_frame_high, R.string.merge_frame_cover, R.string.merge_frame_cover_1, R.string.merge_frame_sketch, R.string.merge_frame_stir_sour, R.string.merge_frame_orange_sour, R.string.merge_frame_green_white, R.string.merge_frame_blue, R.string.merge_frame_silver, R.string.merge_frame_nostalgia, R.string.merge_frame_summer, R.string.merge_frame_lensflare};
        this.container = container;
        this.context = this.container.getContext();
        this.inflater = LayoutInflater.from(this.context);
        this.layoutId = R.layout.photosaver_mergeframe_action;
    }

    private void addAllActions(LinearLayout container) {
        // Only the first nine of the 13 entries become items, each passing maxTextureSize 1000 and
        // inSampleSize 100 to its filter.
        for (int i = 0; i < 9; i++) {
            addAction(container, this.iconIds[i], this.thumbIds[i], this.badgeIds[i], this.context.getString(this.nameIds[i]), 1000, 100);
        }
    }

    private void addAction(LinearLayout container, int iconId, int thumbId, int badgeId, String name, int maxTextureSize, int inSampleSize) {
        MergeFrameAction action = (MergeFrameAction) this.inflater.inflate(this.layoutId, null);
        action.filter = new MergeFrameFilter(iconId, thumbId, badgeId, name, this.context, maxTextureSize, inSampleSize);
        action.mFilterName = action.filter.frameName;
        ImageView icon = (ImageView) action.findViewById(R.id.effect_button);
        bindListener(action);
        icon.setImageResource(action.filter.frameStyle);
        container.addView(action);
    }

    private void bindListener(EffectAction action) {
        // Click sounds are off for every item.
        action.setSoundEffectsEnabled(false);
        action.setListener(new EffectItemListener(this, action));
    }

    private void applyFilter(MergeFrameAction mergeFrameAction) {
        // Three cases: frameResId -1 sends message 2, the frame already merged sends message 1
        // without remerging, any other index merges on a new thread.
        int idx = mergeFrameAction.filter.frameResId;
        if (idx == -1) {
            this.page.handler.sendEmptyMessage(2);
        } else if (idx == this.selectedIndex) {
            this.page.handler.sendEmptyMessage(1);
        } else {
            new Thread(new MergeFrameTask(this, mergeFrameAction, idx)).start();
        }
    }

    // 供列表项监听器调用私有的 applyFilter
    static void access$1600(MergeFrameBar bar, MergeFrameAction action) {
        bar.applyFilter(action);
    }

    private void selectFirst() {
        // With an empty container the action is null, so selectedAction stays null.
        MergeFrameAction action = (MergeFrameAction) this.container.getChildAt(0);
        if (action != null) {
            action.setSelected(true);
        }
        this.selectedAction = action;
    }

    public void initialize() {
        // Items must exist before selectFirst reads child 0.
        addAllActions(this.container);
        selectFirst();
    }

    public boolean isNoneSelected() {
        return this.selectedAction.filter.frameResId == -1;
    }
}
