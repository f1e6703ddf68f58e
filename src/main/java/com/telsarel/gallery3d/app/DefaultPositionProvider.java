package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.PositionProvider;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository.Position;

class DefaultPositionProvider implements PositionProvider {
    @Override
    public Position getPosition(long id, Position pos) {
        // Without a stored position, a copy of pos with z set to 128 is returned. That object is
        // shared and overwritten by the next call.
        Position result = repository.get(Long.valueOf(id));
        if (result == null) {
            position.copyFrom(pos);
            position.z = 128F;
            result = position;
        }
        return result;
    }

    final AlbumPage albumPage;
    final PositionRepository repository;
    private Position position;

    DefaultPositionProvider(AlbumPage albumpagee, PositionRepository positionrepository) {
        super();
        albumPage = albumpagee;
        repository = positionrepository;
        position = new Position();
    }
}
