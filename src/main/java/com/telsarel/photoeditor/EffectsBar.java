package com.telsarel.photoeditor;

import com.telsarel.gallery3d.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.telsarel.camera.FilterBarListView;
import com.telsarel.photoeditor.actions.Crop23Action;
import com.telsarel.photoeditor.actions.Crop32Action;
import com.telsarel.photoeditor.actions.EffectAction;
import com.telsarel.photoeditor.actions.EffectToolFactory;
import com.telsarel.photoeditor.actions.MergeFrameAction;
import com.telsarel.photoeditor.filters.Filter;
import com.telsarel.photoeditor.filters.MergeFrameFilter;
import com.telsarel.photoeditor.ui.EffectsBarBase;
import com.valtetor.filter.BaseFilterTool;

/**
 * The bottom of the editor: the effects menu (tabs), the panel of actions of the chosen tab, and
 * the tool bar an action may need. It begins the action clicked, hands the filters it makes to the
 * filter process, and ends it when it is done or another tab is chosen.
 */
public class EffectsBar extends EffectsBarBase implements EffectAction.FilterChangedCallback {

    /**
     * The panel layout of each effect, by group index (turn, crop, depth of field, filter, frame).
     */
    private static final int[] PANEL_LAYOUTS = { R.layout.photoeditor_effects_flip, R.layout.photoeditor_effects_crop,
            R.layout.photoeditor_effects_tilt, R.layout.photoeditor_effects_gallery,
            R.layout.photoeditor_effects_mergeframe };

    // The frames of the frame panel: frame (-1 none), thumbnail, badge (-1 none) and name, as the
    // photo-joining page's MergeFrameBar has them.
    private static final int[] FRAME_IDS = { -1, R.drawable.effects_bar_0052, R.drawable.effects_bar_0057, R.drawable.effects_bar_0059, R.drawable.effects_bar_005f, R.drawable.effects_bar_005d,
            R.drawable.effects_bar_0053, R.drawable.effects_bar_0064, R.drawable.effects_bar_0055 };
    /**
     * Kept the same length and order as FRAME_IDS and FRAME_NAME_IDS; addFrameActions reads all
     * three with one index.
     */
    private static final int[] FRAME_THUMB_IDS = { R.drawable.effects_bar_00a3, R.drawable.effects_bar_009d, R.drawable.effects_bar_00a0, R.drawable.effects_bar_00a1, R.drawable.effects_bar_00a5,
            R.drawable.effects_bar_00a8, R.drawable.effects_bar_009e, R.drawable.effects_bar_00a7, R.drawable.effects_bar_009f };
    private static final int[] FRAME_NAME_IDS = { R.string.merge_frame_none, R.string.merge_frame_high,
            R.string.merge_frame_cover, R.string.merge_frame_cover_1, R.string.merge_frame_sketch,
            R.string.merge_frame_stir_sour, R.string.merge_frame_orange_sour, R.string.merge_frame_green_white,
            R.string.merge_frame_blue };

    EffectsMenu toggleButton;
    EffectToolFactory toolKit;
    FilterProcess effectContext;
    EffectAction currentAction;
    /**
     * The layout of the panel shown; EffectClickListener treats the flip and filter panels apart.
     */
    int itemLayoutId;
    BaseFilterTool selectedFilter;
    ViewGroup toolbarContainer;
    /**
     * The panel shown, null before a tab is chosen.
     */
    View activeTool;
    FilterBarListView filterBar;
    private PhotoSaver saver;
    private ViewGroup actionsContainer;
    /**
     * One panel per PANEL_LAYOUTS entry, same index; switchMenu shows one and hides the rest.
     */
    private final View[] panels = new View[PANEL_LAYOUTS.length];
    /**
     * -1 before any tab; switchMenu's queued step then settles neither turn nor crop.
     */
    private int currentEffect = -1;

    public EffectsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void initialize(PhotoSaver saver, FilterProcess process, EffectToolFactory toolKit) {
        this.saver = saver;
        this.effectContext = process;
        this.toolKit = toolKit;
        toolbarContainer = (ViewGroup) findViewById(R.id.effect_tool_panel);
        actionsContainer = (ViewGroup) findViewById(R.id.effects_bar_actions);
        toggleButton = (EffectsMenu) findViewById(R.id.effects_menu);
        toggleButton.initialize(saver, new EffectsToggleListener(this));
        for (int i = 0; i < PANEL_LAYOUTS.length; i++) {
            // Inflated against the container for its layout params, then added hidden.
            View panel = inflater.inflate(PANEL_LAYOUTS[i], actionsContainer, false);
            panel.setVisibility(View.GONE);
            actionsContainer.addView(panel);
            panels[i] = panel;
            // The filter panel gets no action wiring here. The frame panel is built in code and
            // every other panel is walked.
            if (panel instanceof FilterBarListView) {
                filterBar = (FilterBarListView) panel;
            } else if (PANEL_LAYOUTS[i] == R.layout.photoeditor_effects_mergeframe) {
                addFrameActions((ViewGroup) panel);
            } else {
                setupActions((ViewGroup) panel);
            }
        }
    }

    private void setupActions(ViewGroup group) {
        // Actions nested at any depth are found.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof EffectAction) {
                setupAction((EffectAction) child);
            } else if (child instanceof ViewGroup) {
                setupActions((ViewGroup) child);
            }
        }
    }

    private void addFrameActions(ViewGroup panel) {
        ViewGroup container = (ViewGroup) panel.findViewById(R.id.frame_layout);
        for (int i = 0; i < FRAME_IDS.length; i++) {
            MergeFrameAction action = (MergeFrameAction) inflater.inflate(R.layout.photosaver_mergeframe_action,
                    container, false);
            // Frame, thumbnail and name come from index i of the three arrays; the badge is -1
            // (none).
            action.filter = new MergeFrameFilter(FRAME_IDS[i], FRAME_THUMB_IDS[i], -1,
                    getContext().getString(FRAME_NAME_IDS[i]), getContext(), 1000, 100);
            // The label takes the filter's own frame name, so both show the same text.
            action.mFilterName = action.filter.frameName;
            View icon = action.findViewById(R.id.effect_button);
            // The icon and label are set only when the layout has views of those types.
            if (icon instanceof android.widget.ImageView) {
                ((android.widget.ImageView) icon).setImageResource(FRAME_THUMB_IDS[i]);
            }
            View label = action.findViewById(R.id.effect_label);
            if (label instanceof android.widget.TextView) {
                ((android.widget.TextView) label).setText(action.mFilterName);
            }
            setupAction(action);
            container.addView(action);
        }
    }

    /**
     * Makes the action report its clicks to this bar. The fixed-shape crops get their shape here.
     */
    void setupAction(EffectAction action) {
        action.setListener(new EffectClickListener(this, action));
        // 2f/3f is about 0.667 and 3f/2f is 1.5.
        if (action instanceof Crop23Action) {
            ((Crop23Action) action).setCropRatio(2f / 3f);
        } else if (action instanceof Crop32Action) {
            ((Crop32Action) action).setCropRatio(3f / 2f);
        }
    }

    /**
     * Shows the panel of the effect (a FilterProcess effect id) and makes it the one edited. What
     * the effect left behind is settled on the GL thread before the next render: a new turn is
     * passed to the crop and depth-of-field settings, and a crop is animated in.
     */
    void switchMenu(int effectType) {
        // Captured before currentEffect changes, so the queued step knows which tab was left.
        final int last = currentEffect;
        final int next = effectContext.effectIndex(effectType);
        // The running action ends before its panel is hidden.
        hideAction(null, false);
        for (int i = 0; i < panels.length; i++) {
            panels[i].setVisibility(i == next ? View.VISIBLE : View.GONE);
        }
        activeTool = panels[next];
        itemLayoutId = PANEL_LAYOUTS[next];
        currentEffect = next;
        effectContext.setEffect(effectType);
        // The step is queued only with a photo loaded.
        if (effectContext.originalPhoto != null) {
            effectContext.getPhotoView().queue(new Runnable() {
                @Override
                public void run() {
                    // Leaving the turn tab passes the turn on and commits it; leaving the crop tab
                    // sets the crop bounds.
                    if (last == 0) {
                        effectContext.applyRotationToActions();
                        effectContext.commitRotation();
                    } else if (last == 1) {
                        effectContext.initCropBounds();
                    }
                }
            });
        }
        renderAgain();
        // The crop and depth-of-field tabs start with their first action, so their group has one.
        if (next == 1 || next == 2) {
            // Posted, so it runs after this switch has finished.
            post(new EffectSelectTask(this, firstAction(panels[next])));
        }
    }

    /**
     * Renders the current effect again and shows it. The view first gets a copy of what it shows,
     * since the render releases the shown photo, which may be one of the filter process's work
     * photos.
     */
    private void renderAgain() {
        final PhotoView view = effectContext.getPhotoView();
        if (effectContext.originalPhoto != null) {
            view.queue(new Runnable() {
                @Override
                public void run() {
                    // A view showing no photo is left alone.
                    if (view.getPhoto() != null) {
                        view.setPhoto(Photo.copyOf(view.getPhoto()), false);
                    }
                }
            });
        }
        effectContext.postRunnable(null);
    }

    private EffectAction firstAction(View view) {
        if (view instanceof EffectAction) {
            return (EffectAction) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EffectAction action = firstAction(group.getChildAt(i));
                if (action != null) {
                    return action;
                }
            }
        }
        return null;
    }

    /**
     * Ends the current action; the fullscreen tool goes and afterAction runs once the bar has let
     * go of it (see EffectsBarHideTask).
     */
    void hideAction(Runnable afterAction, boolean restore) {
        if (currentAction != null) {
            currentAction.end();
            // Saving is flagged only when the ended action pushed a filter.
            if (currentAction.pushedFilter) {
                saver.onEdited();
            }
        }
        // The hide task is posted even with no current action, so afterAction still runs.
        post(new EffectsBarHideTask(this, restore, afterAction));
    }

    void onDone() {
        hideAction(null, true);
    }

    static void access$1700(EffectsBar bar, boolean hide) {
        bar.restoreToolbar(hide);
    }

    /**
     * Takes the action's tool bar away when hide is set.
     */
    private void restoreToolbar(boolean hide) {
        // Without hide, the tool bar stays and only the menu button is released.
        if (hide) {
            toolbarContainer.removeAllViews();
            toolbarContainer.setVisibility(View.GONE);
        }
        toggleButton.setPressed(false);
    }

    /**
     * Hands the action's filter to the filter process. The whole chain is then rendered again
     * (so a turn, which adds up, shows right); a depth-of-field action also asks for its own pass.
     */
    @Override
    public void onFilterChanged(EffectAction action, Filter filter, boolean applyToBase) {
        if (filterBar != null) {
            // The filter bar takes no touches until the process reports the filter added.
            filterBar.setTouchLocked(true);
        }
        effectContext.addFilterAsync(filter, action, applyToBase, new OnDoneCallback() {
            @Override
            public void onDone() {
                if (filterBar != null) {
                    filterBar.setTouchLocked(false);
                }
            }
        });
        // A disabled filter does not render again.
        if (filter.isEnabled()) {
            renderAgain();
        }
        // Only actions that set mFilterChangeCallback ask for the extra pass.
        if (action.mFilterChangeCallback) {
            effectContext.postEffectTwoUpdate();
        }
        // Every filter change marks the photo as edited.
        saver.onEdited();
    }
}
