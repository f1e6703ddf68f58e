/*
 * Supplies slot positions from the shared repository by id; for an id not stored there it copies
 * the given position, sets its z to 128, and returns that one reused instance.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.PositionProvider;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository$Position;

class DefaultPositionProvider implements PositionProvider {
    @Override
    public PositionRepository$Position getPosition(long id, PositionRepository$Position pos) {
        PositionRepository$Position result = repository.get(Long.valueOf(id));
        if (result == null) {
            // The fallback object is shared across calls, so a caller must copy it before the next
            // call overwrites it.
            position.set(pos);
            position.z = 128F;
            result = position;
        }
        return result;
    }

    final AlbumPage albumPage;
    final PositionRepository repository;
    private PositionRepository$Position position;

    DefaultPositionProvider(AlbumPage albumpagee, PositionRepository positionrepository) {
        super();
        albumPage = albumpagee;
        repository = positionrepository;
        position = new PositionRepository$Position();
    }
}
