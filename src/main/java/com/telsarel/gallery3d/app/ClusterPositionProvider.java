/*
 * Supplies slot positions for the cluster album page. A position stored in the PositionRepository
 * under the item's identity is returned as is. On a miss, the target is copied into one reused
 * scratch Position with z set to 128.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.PositionProvider;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository$Position;

class ClusterPositionProvider implements PositionProvider {
    final ClusterAlbumPage page;
    final PositionRepository repository;
    /**
     * This one object is reused for every miss, so a returned default is overwritten by the next
     * miss.
     */
    private PositionRepository$Position position;

    ClusterPositionProvider(ClusterAlbumPage page,
            PositionRepository repository) {
        this.page = page;
        this.repository = repository;
        position = new PositionRepository$Position();
    }

    @Override
    public PositionRepository$Position getPosition(long identity, PositionRepository$Position target) {
        PositionRepository$Position pos = repository.get(identity);
        if (pos == null) {
            position.set(target);
            position.z = 128.0F;
            pos = position;
        }
        return pos;
    }
}
