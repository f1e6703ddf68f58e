/*
 * Runnable that adds one filter with its effect action to a FilterProcess and then, only when a
 * done callback was given, hands that callback to access$1400.
 */
package com.telsarel.photoeditor;

import com.telsarel.photoeditor.actions.EffectAction;
import com.telsarel.photoeditor.filters.Filter;

/**
 * 滤镜处理任务 - 执行滤镜效果处理
 */
class FilterProcessTask implements Runnable {
    final FilterProcess processor;
    final EffectAction effectAction;
    final Filter filter;
    final boolean updateFlag;
    final OnDoneCallback callback;

    FilterProcessTask(FilterProcess processor, Filter filter,
                      EffectAction effectAction, boolean updateFlag,
                      OnDoneCallback callback) {
        this.processor = processor;
        this.filter = filter;
        this.effectAction = effectAction;
        this.updateFlag = updateFlag;
        this.callback = callback;
    }

    @Override
    public void run() {
        // updateFlag is passed straight to addFilter; this task does not read it otherwise.
        processor.addFilter(filter, effectAction, updateFlag);
        if (callback != null) {
            FilterProcess.access$1400(processor, callback);
        }
    }
}
