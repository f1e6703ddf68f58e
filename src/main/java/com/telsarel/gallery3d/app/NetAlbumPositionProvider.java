/*
 * Provides slot positions. It returns the position stored in the repository for an identity, or
 * else the caller's base position moved to z 128.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.PositionProvider;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository$Position;

/**
 * 网络相册内部坐标提供方
 */
class NetAlbumPositionProvider implements PositionProvider {
    final NetAlbumPage page;

    final PositionRepository repository;
    /**
     * One object is reused for every fallback, so a returned fallback changes on the next miss.
     */
    private PositionRepository$Position defaultPosition;


    NetAlbumPositionProvider(NetAlbumPage page, PositionRepository repo) {
        this.page = page;
        this.repository = repo;

        defaultPosition = new PositionRepository$Position();
    }


    @Override
    public PositionRepository$Position getPosition(long identity,
                                                 PositionRepository$Position base) {
        PositionRepository$Position position = repository.get(Long.valueOf(identity));
        if (position == null) {
            // The base values are copied in before z is overridden, so the base itself is left
            // unchanged.
            defaultPosition.set(base);
            defaultPosition.z = 128.0F;
            position = defaultPosition;
        }
        return position;
    }
}
