/*
 * Runs when the saver's filter process has taken a new bitmap: the first time it selects the
 * filter named by filterId in the filter bar, later times it flushes the process; either way it
 * hides progress and re-enables the toolbar.
 */
package com.telsarel.photoeditor;

import com.valtetor.filter.BaseFilterTool;
import com.valtetor.filter.FilterManager;

/**
 * 滤镜完成回调 - 设置滤镜或刷新预览
 */
class FilterDoneCallback implements OnDoneCallback {
    final SaverScreennailCallback owner;

    FilterDoneCallback(SaverScreennailCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDone() {
        if (!owner.saver.filterInitialized) {
            owner.saver.filterInitialized = true;
            BaseFilterTool filterTool = FilterManager.getFilter(owner.saver.filterId);
            owner.saver.filterBar.setSelectedFilter(filterTool);
            owner.saver.filterBar.setSelection(0);
        } else {
            owner.saver.filterProcess.postRunnable((Runnable) null);
            owner.saver.filterProcess.flush();
        }
        owner.saver.hideProgress();
        owner.saver.toolbar.enabled = true;
    }
}
