/*
 * Builds the action-bar view for the safe box page and keeps its selection label in step with a
 * SelectionManager. The constructor hides the activity's safeboxbarholder view. createView
 * inflates the button layout, hands it to the base class and sends clicks on its three parts to
 * one shared listener. refreshSelectionText uses the views found in createView, so it must only be
 * called after createView.
 */
package com.telsarel.support.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telsarel.gallery3d.R;
import com.telsarel.gallery3d.app.GalleryActivity;
import com.telsarel.gallery3d.app.SafeBoxPage;
import com.telsarel.gallery3d.ui.SelectionManager;

public class SafeBoxAction extends AbstractAction {
    private GalleryActivity activity;
    private LinearLayout emptyLayout;
    private TextView selectHint;
    private TextView countText;
    SafeBoxPage page;
    private SelectionManager selection;
    private View hiddenView;
    /**
     * A single listener instance, built with this action, serves all three clickable views wired
     * in createView.
     */
    private View.OnClickListener itemClickListener = new SafeBoxClickListener(
            this);

    public SafeBoxAction(GalleryActivity activity, SafeBoxPage page,
            SelectionManager selection) {
        this.activity = activity;
        this.page = page;
        this.selection = selection;
        // Requires activity to be an Activity whose current layout already holds safeboxbarholder;
        // otherwise the cast or the next line throws.
        hiddenView = ((Activity) activity).findViewById(R.id.safeboxbarholder);
        // INVISIBLE hides the holder but keeps its space in the layout, unlike GONE.
        hiddenView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup parent,
            android.view.View.OnClickListener clickListener) {
        View v = inflater.inflate(R.layout.safeboxpage_actionbutton, parent, false);
        setView(v);
        selectHint = (TextView) v.findViewById(R.id.select_hint);
        emptyLayout = (LinearLayout) v.findViewById(R.id.empty_layout);
        countText = (TextView) v.findViewById(R.id.count_text);
        selectHint.setOnClickListener(itemClickListener);
        emptyLayout.setOnClickListener(itemClickListener);
        countText.setOnClickListener(itemClickListener);

        return v;
    }

    /**
     * Outside selection mode only emptyLayout shows. In selection mode a count of 0 shows the
     * first string, and a count of 3 shows the second string followed by 3.
     */
    public void refreshSelectionText() {
        if (!selection.inSelectionMode()) {
            countText.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            int count = selection.getSelectedCount();
            String text = (count == 0) ? "请选择": "已选择" + count;
            emptyLayout.setVisibility(View.GONE);
            countText.setVisibility(View.VISIBLE);
            countText.setText(text);
        }
    }
}
