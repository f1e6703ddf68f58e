/*
 * Position provider for identities that are not in the repository. It falls back to a fixed point
 * with a tilt derived from the identity, or to the base moved to z 128 when no point array is
 * given.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.PositionProvider;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository$Position;

import java.util.Random;

/**
 * 网络相册内部随机坐标提供方
 */
class NetAlbumRandomPositionProvider implements PositionProvider {
    final NetAlbumPage page;

    final PositionRepository repository;
    /**
     * Only the first two entries are read, and they become the fallback's first two coordinates.
     */
    final int[] positions;
    final Random random;
    private PositionRepository$Position defaultPosition;


    NetAlbumRandomPositionProvider(NetAlbumPage page,
                                   PositionRepository repository,
                                   int positions[], Random random) {
        this.page = page;
        this.repository = repository;
        this.positions = positions;
        this.random = random;

        defaultPosition = new PositionRepository$Position();
    }


    @Override
    public PositionRepository$Position getPosition(long identity,
                                                 PositionRepository$Position base) {
        PositionRepository$Position repository = this.repository.get(
                Long.valueOf(identity));
        if (repository == null) {
            if (positions != null) {
                // 以identity为种子，得到固定的随机角度
                random.setSeed(identity);
                // nextInt(60) - 30 gives a whole number from -30 to 29 in the fourth argument. The
                // seed is reset on every call, so the same identity always gets the same value.
                defaultPosition.set(positions[0], positions[1],
                        0.0F, random.nextInt(60) - 30, 0.0F);
            } else {
                defaultPosition.set(base);
                defaultPosition.z = 128.0F;
            }
            // As in the non-random provider, a single fallback object is reused across calls.
            repository = defaultPosition;
        }
        return repository;
    }
}
