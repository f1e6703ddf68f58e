package com.telsarel.photoeditor.actions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telsarel.photoeditor.FilterProcess;
import com.telsarel.photoeditor.PhotoView;
import com.telsarel.photoeditor.filters.Filter;

/**
 * One button of the effects bar (inflated from the effect panels' layouts). A click goes to the
 * listener; the bar then begins the action, which makes its filter and reports it through the
 * filter-changed callback, and reports done when it needs nothing more from the user.
 */
public abstract class EffectAction extends LinearLayout {

    /**
     * Hears the action's clicks and its end.
     */
    public interface Listener {
        void onClick();

        void onDone();
    }

    /**
     * Receives each filter the action makes; applyToBase asks for it to be shown at once on the
     * photo as it stood before this effect.
     */
    public interface FilterChangedCallback {
        void onFilterChanged(EffectAction action, Filter filter, boolean applyToBase);
    }

    /**
     * False for actions that need no tool bar under the effects bar.
     */
    protected boolean mShowToolBar = true;
    public String mFilterName;
    public int mIndex;
    /**
     * Makes the fullscreen tool views (crop frame, tilt-shift touch view); set by begin.
     */
    protected EffectToolFactory factory;
    protected FilterProcess effectContext;
    /**
     * Set once the action has reported a filter since it began.
     */
    public boolean pushedFilter;
    /**
     * Set by actions whose filter is drawn by its group's own pass after each change (the
     * depth-of-field group), so the bar asks for that pass.
     */
    public boolean mFilterChangeCallback;
    private Listener listener;
    private FilterChangedCallback filterChangedCallback;

    public EffectAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isShowToolBar() {
        return mShowToolBar;
    }

    public void setFilterChangedCallback(FilterChangedCallback callback) {
        this.filterChangedCallback = callback;
    }

    public void begin(FilterProcess context, EffectToolFactory toolFactory) {
        this.effectContext = context;
        this.factory = toolFactory;
        doBegin();
    }

    public void end() {
        doEnd();
    }

    protected abstract void doBegin();

    protected abstract void doEnd();

    protected PhotoView getPhotoView() {
        return effectContext.getPhotoView();
    }

    protected void notifyDone() {
        if (listener != null) {
            listener.onDone();
        }
    }

    protected void notifyFilterChanged(Filter filter, boolean applyToBase) {
        pushedFilter = true;
        if (filterChangedCallback != null && filter != null) {
            filterChangedCallback.onFilterChanged(this, filter, applyToBase);
        }
    }
}
