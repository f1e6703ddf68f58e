package com.telsarel.gallery3d.anim;

import com.telsarel.gallery3d.ui.GLCanvas;

/**
 * An animation of how a GL view is drawn. It runs on frame time: start() arms it, the first
 * calculate() call fixes its start, and each calculate() hands the progress from 0 to 1 to
 * onCalculate until the duration has passed. While it runs, the view saves the canvas state of
 * getCanvasSaveFlags(), calls apply() and draws.
 */
public abstract class CanvasAnimation {
    /**
     * Negative markers for startTime: -1 means armed with no frame seen yet, -2 means idle.
     */
    private static final long ANIMATION_START = -1;
    private static final long NO_ANIMATION = -2;

    private long startTime = NO_ANIMATION;
    private int duration;

    /**
     * Length in milliseconds.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void start() {
        startTime = ANIMATION_START;
    }

    public boolean isActive() {
        return startTime != NO_ANIMATION;
    }

    public void forceStop() {
        startTime = NO_ANIMATION;
    }

    /**
     * Moves the animation to the given frame time; true while it has more frames to run.
     */
    public boolean calculate(long currentTimeMillis) {
        if (startTime == NO_ANIMATION) return false;
        // The first frame after start() becomes time zero, so progress starts at 0 however late
        // that frame comes.
        if (startTime == ANIMATION_START) startTime = currentTimeMillis;
        long elapse = currentTimeMillis - startTime;
        // A duration of zero or less jumps to 1 in one frame. E.g. duration 200 and elapse 50 give
        // 0.25. A clock that goes back is clamped to 0.
        float progress = duration <= 0 ? 1F
                : Math.min(1F, Math.max(0F, (float) elapse / duration));
        onCalculate(progress);
        // The last frame still gets onCalculate(1). The call that delivers it already returns
        // false.
        if (elapse >= duration) startTime = NO_ANIMATION;
        return startTime != NO_ANIMATION;
    }

    protected abstract void onCalculate(float progress);

    /**
     * The GLCanvas save flags of what apply() changes.
     */
    public abstract int getCanvasSaveFlags();

    public abstract void apply(GLCanvas canvas);
}
