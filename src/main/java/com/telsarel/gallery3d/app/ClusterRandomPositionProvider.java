/*
 * Supplies slot positions for the cluster album page, preferring the PositionRepository entry for
 * an identity. On a miss with a positions array, the item starts at positions[0], positions[1]
 * with a rotation derived from its identity. Without the array it falls back to the target with z
 * 128. All misses share one scratch Position, which the next miss overwrites.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.PositionProvider;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository$Position;

import java.util.Random;

class ClusterRandomPositionProvider implements PositionProvider {

    final ClusterAlbumPage page;
    final PositionRepository repository;
    final int[] positions;
    final Random random;
    private PositionRepository$Position position;

    ClusterRandomPositionProvider(ClusterAlbumPage page,
            PositionRepository repository, int[] positions, Random random) {
        this.page = page;
        this.repository = repository;
        this.positions = positions;
        this.random = random;
        position = new PositionRepository$Position();
    }

    @Override
    public PositionRepository$Position getPosition(long identity, PositionRepository$Position target) {
        PositionRepository$Position pos = repository.get(identity);
        if (pos == null) {
            if (positions != null) {
                // seeded with the identity so an item always gets the same rotation
                random.setSeed(identity);
                // nextInt(60) yields 0 to 59, so deg falls in -30 to 29.
                int deg = random.nextInt(60) - 30;
                // The positions array must hold at least two entries.
                position.set(positions[0], positions[1], 0, deg, 0);
            } else {
                position.set(target);
                position.z = 128.0F;
            }
            pos = position;
        }
        return pos;
    }
}
