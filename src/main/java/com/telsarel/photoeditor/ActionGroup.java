package com.telsarel.photoeditor;

import com.telsarel.photoeditor.actions.EffectAction;
import com.telsarel.photoeditor.filters.Filter;

/**
 * One stage of the edit pipeline (FilterProcess runs five in a fixed order): it keeps the action
 * last used in it with that action's filter, and applies the filter from one photo into another.
 * A stage with nothing to apply copies its source.
 */
class ActionGroup {
    protected EffectAction effectAction;
    protected Filter filter;
    private final String name;

    ActionGroup(String name) {
        this.name = name;
    }

    /**
     * Keeps the filter; true when the new filter may be shown at once on the last photo.
     */
    boolean setFilter(Filter filter, EffectAction action) {
        this.filter = filter;
        this.effectAction = action;
        // The base stage always answers true; DepthFieldGroup answers false.
        return true;
    }

    EffectAction getEffectAction() {
        return effectAction;
    }

    Filter getFilter() {
        return filter;
    }

    /**
     * commit is ignored here; CropGroup and DepthFieldGroup decide on it.
     */
    void applyFilter(Photo source, Photo target, boolean commit) {
        if (filter != null && filter.isEnabled()) {
            filter.apply(source, target);
        } else {
            // target is filled even with nothing to apply, so the next stage always has a picture
            // to read.
            target.loadFrom(source);
        }
    }

    boolean isFilterApplicable() {
        return filter != null && filter.isEnabled();
    }

    /**
     * The name of the action in use, or the stage's own name.
     */
    String getGroupName() {
        if (effectAction != null && effectAction.mFilterName != null) {
            return effectAction.mFilterName;
        }
        return name;
    }

    void reset() {
        // Clearing both makes getGroupName fall back to the stage's own name.
        filter = null;
        effectAction = null;
    }
}
