package com.telsarel.photoeditor;

import com.telsarel.photoeditor.actions.MicroAction;
import com.valtetor.filter.FilterManager;

/**
 * Stage 3: the colour filter chosen in the filter bar.
 */
class FilterGroup extends ActionGroup {

    FilterGroup() {
        super("filter");
    }

    /**
     * The lens (no filter) changes nothing.
     */
    @Override
    boolean isFilterApplicable() {
        // Besides the base check, the action must be a MicroAction. Any other kind of action
        // counts as not applicable.
        return super.isFilterApplicable() && effectAction instanceof MicroAction
                && ((MicroAction) effectAction).filter_tool != FilterManager.lensFilter;
    }
}
