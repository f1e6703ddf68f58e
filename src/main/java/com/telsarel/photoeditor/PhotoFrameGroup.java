package com.telsarel.photoeditor;

import com.telsarel.photoeditor.filters.MergeFrameFilter;

/**
 * Stage 4: the photo frame, put around the finished picture.
 */
class PhotoFrameGroup extends ActionGroup {

    PhotoFrameGroup() {
        super("photoframe");
    }

    /**
     * The no-frame entry (a negative frame id) changes nothing.
     */
    @Override
    boolean isFilterApplicable() {
        // This does not consult super.isFilterApplicable. Only a MergeFrameFilter whose frameResId
        // is 0 or more applies.
        return filter instanceof MergeFrameFilter && ((MergeFrameFilter) filter).frameResId >= 0;
    }
}
