/*
 * A horizontal action bar that splits the display width among its actions in proportion to each
 * action's getType value. Adding an action records it, asks it to build a view with this bar as
 * the click listener, inserts that view and then recomputes every child's width.
 * onConfigurationChanged repeats the width pass, so a rotation re-splits the new width. A click on
 * a view whose tag is an Action goes back to that action's onBind. The width loops expect the
 * actions list and actionContainer's children to line up index for index.
 */
package com.telsarel.support.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telsarel.gallery3d.R;

import java.util.ArrayList;

public class TencentActionBar extends RelativeLayout implements View.OnClickListener {
    private Context context;
    /**
     * Raw list of Action objects; the width loops index it in step with actionContainer's
     * children.
     */
    private ArrayList actions;
    private LayoutInflater inflater;
    private LinearLayout barView;
    private LinearLayout actionContainer;

    public TencentActionBar(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        this.context = ctx;
        this.actions = new ArrayList();
        this.inflater = (LayoutInflater) this.context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.barView = ((LinearLayout) this.inflater.inflate(
                R.layout.tencent_actionbar, null));

        // -2 and -1 are WRAP_CONTENT for the width and MATCH_PARENT for the height.
        addView(this.barView, new LayoutParams(-2, -1));

        this.actionContainer = ((LinearLayout) this.barView
                .findViewById(R.id.actionviewholder));
    }

    private View createActionView(Action action) {
        if (action == null) {
            return null;
        }

        return action.createView(this.inflater, this.actionContainer, this);
    }

    public void removeAll() {
        this.actions.clear();
        this.actionContainer.removeAllViews();
    }

    public void addAction(Action action) {
        // The child count as location places the new view after all existing ones.
        addActionAt(action, actionContainer.getChildCount());
    }

    public void addActionAt(Action action, int location) {
        // The list always grows at its end, whatever location is.
        this.actions.add(action);

        // Sums getType over all actions, the new one included, to form the divisor for every
        // width.
        int totalFactor = getActionCount();
        int count = 0;

        for (int i = 0; i < totalFactor; i++) {
            Action a = (Action) this.actions.get(i);
            count += a.getType();
        }

        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        int totalWidth = wm.getDefaultDisplay().getWidth();

        // Each action's width is its share of the display width. With types 1, 1 and 2 on a
        // 720-pixel display, count is 4 and the type-2 action gets 2*720/4 = 360. Integer division
        // rounds each share down, so a few pixels can be left over.
        LayoutParams lp = new LayoutParams(action.getType()
                * totalWidth / count, -1);

        View actionView = createActionView(action);

        this.actionContainer.addView(actionView, location, lp);
        // Existing children are resized as well, because adding an action changes the sum that
        // every width is divided by.
        if (count > 0)// calculate the action view's width
            for (int i = 0; i < totalFactor; i++) {
                Action a = (Action) this.actions.get(i);
                this.actionContainer.getChildAt(i)
                        .getLayoutParams().width = (a.getType() * totalWidth / count);
            }
    }

    public int getActionCount() {
        return this.actions.size();
    }

    @Override
    public void onClick(View clickView) {
        // Views whose tag is not an Action are ignored.
        Object tag = clickView.getTag();
        if ((tag instanceof Action)) {
            Action action = (Action)tag;
            action.onBind(clickView);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        WindowManager wm = (WindowManager) this.context
                .getSystemService(Context.WINDOW_SERVICE);

        // Reads the display width again, since it differs after rotation, then reapplies each
        // share. Nothing changes when there are no actions or all types sum to 0.
        int totalWidth = wm.getDefaultDisplay().getWidth();

        int totalFactor = getActionCount();
        int count = 0;

        for (int i = 0; i < totalFactor; i++) {
            Action a = (Action) this.actions.get(i);
            count += a.getType();
        }

        if (count > 0) {
            for (int i = 0; i < totalFactor; i++) {
                Action a = (Action) this.actions.get(i);
                this.actionContainer.getChildAt(i)
                        .getLayoutParams().width = (a.getType() * totalWidth / count);
            }
        }
    }
}
