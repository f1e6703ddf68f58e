package com.telsarel.gallery3d.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;

import java.util.Stack;

/**
 * The stack of pages (ActivityState) of one activity. Only the page on top is resumed; a page
 * started for a result hands it back, through setStateResult, to the page below when it finishes,
 * in that page's onStateResult.
 */
public class StateManager {
    private static final String TAG = "StateManager";
    private static final String KEY_MAIN = "activity-state";
    private static final String KEY_DATA = "data";
    private static final String KEY_STATE = "bundle";
    private static final String KEY_CLASS = "class";

    private final AbstractGalleryActivity activity;
    private final Stack<SavedActivityState> stack = new Stack<SavedActivityState>();
    private boolean resumed = false;

    public StateManager(AbstractGalleryActivity activity) {
        this.activity = activity;
    }

    public void startState(Class klass, Bundle data) {
        TLog.v(TAG, "startState " + klass);
        ActivityState state = newState(klass);
        // The page below pauses before the new one is initialized and created.
        pauseTop();
        state.initialize(activity, data);
        // Pushed before onCreate, so getTopState() during onCreate returns the new page.
        stack.push(new SavedActivityState(data, state));
        state.onCreate(data, null);
        // Resumed only while the activity is; otherwise resume() does it later.
        if (resumed) {
            state.resume();
        }
    }

    /**
     * Like startState, but the new page's result (setStateResult) comes back to the page that is
     * on top now, in its onStateResult with this requestCode.
     */
    public void startStateForResult(Class klass, int requestCode,
            Bundle data) {
        TLog.v(TAG, "startStateForResult " + klass + ", " + requestCode);
        ActivityState state = newState(klass);
        state.initialize(activity, data);
        // The caller's receivedResult is this same object, so what the new page sets through
        // setStateResult is what the caller receives.
        state.result = new ActivityState.ResultEntry();
        state.result.requestCode = requestCode;
        if (!stack.isEmpty()) {
            ActivityState caller = getTopState();
            caller.receivedResult = state.result;
            if (resumed) {
                caller.onPause();
            }
        }
        stack.push(new SavedActivityState(data, state));
        state.onCreate(data, null);
        if (resumed) {
            state.resume();
        }
    }

    public boolean hasStateClass(Class klass) {
        for (SavedActivityState entry : stack) {
            if (klass.isInstance(entry.state)) {
                return true;
            }
        }
        return false;
    }

    public ActivityState getTopState() {
        // Throws EmptyStackException on an empty stack; callers test isEmpty() first.
        return stack.peek().state;
    }

    public int getStateCount() {
        return stack.size();
    }

    /**
     * Takes the page off the stack (it must be the one on top). With no page left the activity
     * finishes, handing on the page's result if it was started for one.
     */
    public void finishState(ActivityState state) {
        TLog.v(TAG, "finishState " + state.getClass());
        // A finish for a page not on top, such as a second finish of the same page, is logged and
        // ignored.
        if (stack.isEmpty() || state != stack.peek().state) {
            TLog.w(TAG, "The page to finish is not on top: " + state);
            return;
        }
        stack.pop();
        if (resumed) {
            // It was the top, so it was the resumed page when the activity is resumed.
            state.onPause();
        }
        // Cleared before onDestroy, so the GL root no longer shows the page being destroyed.
        activity.getGLRoot().setContentPane(null);
        state.onDestroy();
        if (stack.isEmpty()) {
            // The last page's result is the activity's.
            ActivityState.ResultEntry result = state.result;
            // A page not started for a result leaves the activity's result unchanged.
            if (result != null) {
                activity.setResult(result.resultCode, result.resultData);
            }
            TLog.v(TAG, "no more page, finish the activity");
            activity.finish();
            return;
        }
        ActivityState top = stack.peek().state;
        if (resumed) {
            // The page below comes back only while the activity is resumed.
            top.resume();
        }
    }

    public void resume() {
        // resume() and pause() do nothing when repeated.
        if (resumed) {
            return;
        }
        resumed = true;
        if (!stack.isEmpty()) {
            getTopState().resume();
        }
    }

    public void pause() {
        if (!resumed) {
            return;
        }
        resumed = false;
        if (!stack.isEmpty()) {
            getTopState().onPause();
        }
    }

    public void destroy() {
        TLog.v(TAG, "destroy");
        while (!stack.isEmpty()) {
            // Pages are destroyed from the top down, without onPause.
            stack.pop().state.onDestroy();
        }
        stack.clear();
    }

    /**
     * An Activity result (of a screen a page started) goes to the page on top.
     */
    public void notifyActivityResult(int requestCode, int resultCode, Intent data) {
        if (stack.isEmpty()) {
            return;
        }
        getTopState().onStateResult(requestCode, resultCode, data);
    }

    public void onBackPressed() {
        if (!stack.isEmpty()) {
            getTopState().onBackPressed();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return !stack.isEmpty() && getTopState().onKeyDown(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return !stack.isEmpty() && getTopState().onTouchEvent(event);
    }

    public void onConfigurationChange(Configuration config) {
        // Every page, not just the top, hears of the change.
        for (SavedActivityState entry : stack) {
            entry.state.onConfigurationChanged(config);
        }
    }

    public boolean createOptionsMenu(Menu menu) {
        return !stack.isEmpty() && getTopState().onCreateMenu(menu);
    }

    public boolean itemSelected(MenuItem item) {
        return !stack.isEmpty() && getTopState().onMenuSelected(item);
    }

    /**
     * Saves each page as its class, its start data and what it saved of itself.
     */
    public void saveState(Bundle outState) {
        Parcelable[] list = new Parcelable[stack.size()];
        int i = 0;
        for (SavedActivityState entry : stack) {
            Bundle bundle = new Bundle();
            bundle.putSerializable(KEY_CLASS, entry.state.getClass());
            // The start data is kept apart from what the page saves of itself, so onCreate gets
            // both back.
            bundle.putBundle(KEY_DATA, entry.extras);
            Bundle state = new Bundle();
            entry.state.onSaveState(state);
            bundle.putBundle(KEY_STATE, state);
            list[i++] = bundle;
        }
        outState.putParcelableArray(KEY_MAIN, list);
    }

    /**
     * Rebuilds the stack that saveState wrote; returns false when the bundle holds none.
     */
    public boolean restoreFromState(Bundle inState) {
        Parcelable[] list = inState.getParcelableArray(KEY_MAIN);
        if (list == null || list.length == 0) {
            return false;
        }
        // A Stack iterates bottom to top, so pushing in saved order rebuilds the same stack. No
        // page is resumed here; resume() does the top later.
        for (Parcelable parcelable : list) {
            Bundle bundle = (Bundle) parcelable;
            Class klass = (Class) bundle.getSerializable(KEY_CLASS);
            Bundle data = bundle.getBundle(KEY_DATA);
            Bundle state = bundle.getBundle(KEY_STATE);
            ActivityState activityState = newState(klass);
            activityState.initialize(activity, data);
            stack.push(new SavedActivityState(data, activityState));
            activityState.onCreate(data, state);
        }
        return true;
    }

    private void pauseTop() {
        if (!stack.isEmpty() && resumed) {
            getTopState().onPause();
        }
    }

    private static ActivityState newState(Class klass) {
        try {
            return (ActivityState) klass.newInstance();
        } catch (Exception e) {
            // A page class without a public no-argument constructor fails here.
            throw new AssertionError(e);
        }
    }
}
