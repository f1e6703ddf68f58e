package com.telsarel.photoeditor;

import com.telsarel.photoeditor.actions.AutoHFlipAction;
import com.telsarel.photoeditor.actions.AutoLRotateAction;
import com.telsarel.photoeditor.actions.AutoRRotateAction;
import com.telsarel.photoeditor.actions.AutoVFlipAction;
import com.telsarel.photoeditor.actions.EffectAction;
import com.telsarel.photoeditor.filters.Filter;
import com.telsarel.photoeditor.filters.FlipFilter;
import com.telsarel.photoeditor.filters.RotateFilter;

/**
 * Stage 0: the turn and the flips. They add up over the rotate and flip buttons and are applied
 * as one turn (clockwise, 0 to 270) followed by the flips: flipX turns the picture upside down
 * (about the x axis), flipY mirrors it (about the y axis).
 */
class RotateGroup extends ActionGroup {
    /**
     * Clockwise degrees: 0, 90, 180 or 270.
     */
    private int rotateAngle;
    /**
     * The angle as of the last updateRotation.
     */
    private int appliedAngle;
    private int rotateDelta;
    /**
     * Each flip is 0 or 1.
     */
    private int flipX;
    private int flipY;
    private final RotateFilter rotateFilter = new RotateFilter();
    private final FlipFilter flipFilter = new FlipFilter();
    /**
     * Holds the turned photo between the turn and the flips; released once the render is done.
     */
    private Photo turned;

    RotateGroup() {
        super("rotate");
    }

    /**
     * Adds the button's turn or flip. The whole chain is rendered again afterwards, so the filter
     * is not shown on its own (false).
     */
    @Override
    boolean setFilter(Filter filter, EffectAction action) {
        super.setFilter(filter, action);
        if (action instanceof AutoRRotateAction || action instanceof AutoLRotateAction) {
            // A left turn is the clockwise turn of 270.
            int step = action instanceof AutoRRotateAction ? 90 : 270;
            // A turn seen after one flip is the opposite turn before it.
            if ((flipX ^ flipY) == 1) {
                // Both flips together make a half turn, which leaves the turn's direction as is,
                // hence the exclusive or.
                step = 360 - step;
            }
            // Kept within 0..270: 270 plus a right turn gives 0.
            rotateAngle = (rotateAngle + step) % 360;
        } else if (action instanceof AutoHFlipAction) {
            // The horizontal flip button mirrors, which is flipY here.
            flipY ^= 1;
        } else if (action instanceof AutoVFlipAction) {
            flipX ^= 1;
        }
        return false;
    }

    @Override
    void applyFilter(Photo source, Photo target, boolean commit) {
        boolean flipped = flipX != 0 || flipY != 0;
        // With nothing to apply, the source is copied unchanged.
        if (rotateAngle == 0 && !flipped) {
            target.loadFrom(source);
            return;
        }
        flipFilter.setFlip(flipY != 0, flipX != 0);
        if (!flipped) {
            rotateFilter.setDegrees(rotateAngle);
            rotateFilter.apply(source, target);
        } else if (rotateAngle == 0) {
            flipFilter.apply(source, target);
        } else {
            // The in-between photo is made once and kept until onRendered releases it.
            if (turned == null) {
                turned = Photo.create(source.getWidth(), source.getHeight());
            }
            rotateFilter.setDegrees(rotateAngle);
            // The turn comes before the flips, the order in which the flags were added up.
            rotateFilter.apply(source, turned);
            flipFilter.apply(turned, target);
        }
    }

    @Override
    boolean isFilterApplicable() {
        return rotateAngle != 0 || flipX != 0 || flipY != 0;
    }

    void onRendered() {
        if (turned != null) {
            turned.release();
            turned = null;
        }
    }

    /**
     * Takes the change of angle since the last call, for the crop and tilt actions to follow.
     */
    void updateRotation() {
        // Can be negative or wrap: going from 270 to 0 with one right turn gives -270.
        rotateDelta = rotateAngle - appliedAngle;
        appliedAngle = rotateAngle;
    }

    int getRotateAngle() {
        return rotateAngle;
    }

    int getRotateDelta() {
        return rotateDelta;
    }

    int getFlipX() {
        return flipX;
    }

    int getFlipY() {
        return flipY;
    }

    @Override
    void reset() {
        super.reset();
        rotateAngle = 0;
        appliedAngle = 0;
        rotateDelta = 0;
        flipX = 0;
        flipY = 0;
        // The photos are released with the GL context on pause.
        turned = null;
    }
}
