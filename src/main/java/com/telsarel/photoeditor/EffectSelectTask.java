/*
 * Runnable that starts the given effect on an EffectsBar, clearing the toolbar container when
 * asked, selecting it and beginning it, or finishes the bar when the action is null.
 */
package com.telsarel.photoeditor;

import android.os.SystemClock;

import com.telsarel.photoeditor.actions.EffectAction;

/**
 * 效果选择任务 - 处理用户选择新效果时的UI更新和动作初始化
 */
class EffectSelectTask implements Runnable {
    final EffectsBar bar;
    final EffectAction action;

    EffectSelectTask(EffectsBar bar, EffectAction action) {
        this.bar = bar;
        this.action = action;
    }

    @Override
    public void run() {
        SystemClock.uptimeMillis();
        if (action != null) {
            // Unlike a direct item click, the toolbar container is only emptied here, not made
            // visible.
            if (action.isShowToolBar()) {
                bar.toolbarContainer.removeAllViews();
            }
            action.setSelected(true);
            bar.currentAction = action;
            action.setFilterChangedCallback(bar);
            action.begin(bar.effectContext, bar.toolKit);
        } else {
            bar.onDone();
        }
    }
}
