/*
 * Gives safe box slots their positions. A position stored in the repository under the slot's
 * identity is returned as is; otherwise the target position is returned with z set to 128.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.PositionProvider;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository$Position;

class SafeBoxPositionProvider implements PositionProvider {
    final SafeBoxPage page;
    private PositionRepository$Position defaultPosition;
    final PositionRepository repository;

    SafeBoxPositionProvider(SafeBoxPage page, PositionRepository pr) {
        this.page = page;
        this.repository = pr;
        defaultPosition = new PositionRepository$Position();
    }

    @Override
    public PositionRepository$Position getPosition(long identity, PositionRepository$Position target) {
        PositionRepository$Position p = repository.get(Long.valueOf(identity));
        if (p == null) {
            // The fallback reuses one Position object, so each fallback call overwrites what the
            // previous fallback call returned.
            defaultPosition.set(target);
            defaultPosition.z = 128;
            return defaultPosition;
        }
        return p;
    }
}
