package com.telsarel.gallery3d.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The "loading" overlay of the album pages: a spinning progress indicator centred in the layout.
 * The pages show and hide it with setVisibility while their data loads.
 */
public class ProgressLayout extends FrameLayout {

    public ProgressLayout(Context context) {
        super(context);
        addSpinner();
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        // An inflated layout gets its spinner in onFinishInflate, after its XML children are
        // added. That way a child declared in the layout is kept and no second spinner is added.
        super(context, attrs);
    }

    /**
     * A layout inflated without children of its own gets the spinner.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The spinner is added only when the layout has no children at that point.
        if (getChildCount() == 0) {
            addSpinner();
        }
    }

    private void addSpinner() {
        ProgressBar spinner = new ProgressBar(getContext());
        spinner.setIndeterminate(true);
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }
}
