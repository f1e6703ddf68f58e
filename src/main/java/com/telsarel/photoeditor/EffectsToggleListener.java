/*
 * Answers a menu toggle and switches the bar's menu.
 */
package com.telsarel.photoeditor;

/**
 * 效果切换监听器 - 处理效果按钮的显示/隐藏切换
 */
class EffectsToggleListener implements EffectsMenu$OnToggleListener {
    final EffectsBar bar;

    EffectsToggleListener(EffectsBar bar) {
        this.bar = bar;
    }

    @Override
    public boolean onToggle(boolean isShowing, int effectType) {
        // Read before switchMenu; showing with an active tool gives false.
        boolean result = !isShowing || bar.activeTool == null;
        bar.switchMenu(effectType);
        return result;
    }
}
