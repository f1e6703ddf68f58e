package com.telsarel.photoeditor;

import com.telsarel.photoeditor.actions.EffectAction;
import com.telsarel.photoeditor.filters.Filter;
import com.telsarel.photoeditor.filters.TiltTouchFilter;

/**
 * Stage 2: depth of field (tilt-shift). It is applied to the original picture, before the turn
 * and the crop, and its result is kept as the base of the other stages. While the user is still
 * placing it (active) the base is left alone and the effect is shown by its own pass on the
 * preview; a forced update (after a turn) makes the filter map its centre again.
 */
class DepthFieldGroup extends ActionGroup {
    private Photo sourcePhoto;
    private boolean forceUpdate;
    private boolean active;

    DepthFieldGroup() {
        super("depthfield");
    }

    /**
     * A new setting is shown by the group's own pass, not on the last photo (false).
     */
    @Override
    boolean setFilter(Filter filter, EffectAction action) {
        super.setFilter(filter, action);
        active = true;
        // false tells the caller not to show the new filter on the last photo.
        return false;
    }

    /**
     * The photo the depth pass is measured on (the original picture).
     */
    void setSourcePhoto(Photo photo) {
        this.sourcePhoto = photo;
    }

    void setForceUpdate(boolean force) {
        this.forceUpdate = force;
    }

    void setActive(boolean active) {
        this.active = active;
    }

    @Override
    void applyFilter(Photo source, Photo target, boolean commit) {
        // While the user is placing the effect, a pass that is not committing copies the base
        // unchanged.
        if (!(filter instanceof TiltTouchFilter) || !filter.isEnabled() || (active && !commit)) {
            target.loadFrom(source);
            return;
        }
        Photo from = source;
        if (forceUpdate) {
            ((TiltTouchFilter) filter).setForceReload(true);
            // Cleared after one use, so only the first pass after a turn reloads.
            forceUpdate = false;
            // Otherwise the pass falls back to source, so an original without a texture or of
            // another size never feeds the filter.
            if (sourcePhoto != null && sourcePhoto.getTextureId() != -20000 && sourcePhoto.hasSameSize(source)) {
                from = sourcePhoto;
            }
        }
        filter.apply(from, target);
    }
}
