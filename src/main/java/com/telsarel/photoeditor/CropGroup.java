package com.telsarel.photoeditor;

import android.graphics.RectF;

import com.telsarel.photoeditor.actions.CropAction;
import com.telsarel.photoeditor.filters.CropFilter;

/**
 * Stage 1: the crop. Crop actions send their filter disabled, so the picture stays whole while
 * the crop frame is up; the crop is cut only in a committing pass.
 */
class CropGroup extends ActionGroup {

    CropGroup() {
        super("crop");
    }

    @Override
    void applyFilter(Photo source, Photo target, boolean commit) {
        // Only a committing pass cuts. Otherwise the whole picture passes through, so the crop
        // frame can be drawn over it.
        if (commit && filter instanceof CropFilter) {
            filter.apply(source, target);
        } else {
            target.loadFrom(source);
        }
    }

    /**
     * A crop counts once it leaves out some of the picture.
     */
    @Override
    boolean isFilterApplicable() {
        if (!(effectAction instanceof CropAction)) {
            return false;
        }
        RectF bounds = ((CropAction) effectAction).getCropBound();
        // The bounds are fractions of the picture from 0 to 1; 0, 0, 1, 1 is the whole picture.
        // E.g. right 0.9 leaves out the last tenth.
        return bounds != null && (bounds.left > 0 || bounds.top > 0 || bounds.right < 1 || bounds.bottom < 1);
    }

    /**
     * After a turn (delta degrees) the crop filter takes the bounds, which the crop action has
     * already turned to the new angle.
     */
    void rotateBounds(RectF bounds, int delta) {
        // With no turn the filter keeps the bounds it already has.
        if (delta != 0 && bounds != null && filter instanceof CropFilter) {
            ((CropFilter) filter).setCropBounds(bounds);
        }
    }
}
