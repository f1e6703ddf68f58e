package com.telsarel.gallery3d.ui;

import android.view.View.MeasureSpec;

/**
 * Measures a GLView from the size its content would like plus its paddings, within what the
 * measure specs allow, and sets the result on the view.
 */
public class LayoutBuilder {
    private final GLView view;
    private int preferredWidth;
    private int preferredHeight;

    private LayoutBuilder(GLView view) {
        this.view = view;
    }

    public static LayoutBuilder getInstance(GLView view) {
        // Every call gives a new builder. The preferred size starts at 0, so without
        // setPreferredContentSize only the paddings count.
        return new LayoutBuilder(view);
    }

    /**
     * The size of the content alone, without paddings.
     */
    public LayoutBuilder setPreferredContentSize(int width, int height) {
        preferredWidth = width;
        preferredHeight = height;
        return this;
    }

    /**
     * EXACTLY takes the spec's size, AT_MOST the preferred size capped by the spec's, and
     * UNSPECIFIED the preferred size.
     */
    public void measure(int widthSpec, int heightSpec) {
        // Example: paddings of 8 left and right and a preferred width of 100 give 116. AT_MOST 110
        // yields 110, and EXACTLY 200 yields 200.
        int width = view.paddings.left + view.paddings.right + preferredWidth;
        int height = view.paddings.top + view.paddings.bottom + preferredHeight;
        view.setMeasuredSize(resolve(width, widthSpec), resolve(height, heightSpec));
    }

    private static int resolve(int size, int spec) {
        switch (MeasureSpec.getMode(spec)) {
            case MeasureSpec.EXACTLY:
                return MeasureSpec.getSize(spec);
            case MeasureSpec.AT_MOST:
                return Math.min(size, MeasureSpec.getSize(spec));
            // Reached for UNSPECIFIED.
            default:
                return size;
        }
    }
}
