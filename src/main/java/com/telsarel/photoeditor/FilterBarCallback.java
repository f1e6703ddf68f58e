/*
 * Adapts an EffectsBar to the filter bar list: it builds one item view per filter and stores the
 * filter the user picks as the bar's selectedFilter, which later item views compare against.
 */
package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telsarel.camera.FilterBarListView;
import com.telsarel.photoeditor.actions.MicroAction;
import com.valtetor.filter.BaseFilterTool;

/**
 * 滤镜栏列表视图回调 - 处理滤镜选择事件
 */
class FilterBarCallback implements FilterBarListView.IFilterBarListViewCallback {
    final EffectsBar bar;

    FilterBarCallback(EffectsBar bar) {
        this.bar = bar;
    }

    @Override
    public void onFilterSelected(BaseFilterTool filterTool) {
        bar.selectedFilter = filterTool;
    }

    @Override
    public View createItemView(BaseFilterTool filterTool) {
        // The layout's root must be a MicroAction; the cast below fails otherwise.
        View itemView = bar.inflater.inflate(R.layout.filter_item_photoeditor, null);
        MicroAction action = (MicroAction) itemView;
        action.setEnabled(true);
        action.filter_tool = filterTool;
        action.mIndex = 0;
        action.mFilterName = filterTool.GetDescription();
        ImageView icon = (ImageView) itemView.findViewById(R.id.vg_id_menu_bar_item_image);
        bar.setupAction(action);
        icon.setImageResource(action.filter_tool.iconId);
        // Marks the item only when it equals the current selection; a null selectedFilter leaves
        // every new item unselected.
        if (filterTool.equals(bar.selectedFilter)) {
            itemView.setSelected(true);
        } else {
            itemView.setSelected(false);
        }
        ((TextView) itemView.findViewById(R.id.vg_id_menu_bar_item_text)).setText(action.filter_tool.GetDescription());
        return itemView;
    }
}
