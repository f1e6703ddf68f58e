/*
 * Supplies slot positions, preferring those stored in the repository for the id. Otherwise, with a
 * positions array it places the item at its first two values with a fourth value from -30 to 29
 * drawn from a generator seeded by the id, so a given id always gets the same value; without one
 * it copies the given position with z 128. The fallback is one shared instance overwritten by each
 * call.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.PositionProvider;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository$Position;

import java.util.Random;

class RandomPositionProvider implements PositionProvider {
    @Override
    public PositionRepository$Position getPosition(long id, PositionRepository$Position pos) {
        PositionRepository$Position result = repository.get(Long.valueOf(id));
        if (result == null) {
            if (positions != null) {
                random.setSeed(id);
                position.set(positions[0], positions[1], 0.0F, random.nextInt(60) - 30, 0.0F);
            } else {
                position.set(pos);
                position.z = 128F;
            }
            result = position;
        }
        return result;
    }

    final AlbumPage albumPage;
    final Random random;
    final PositionRepository repository;
    final int positions[];
    private PositionRepository$Position position;

    RandomPositionProvider(AlbumPage albumpagee, PositionRepository positionrepository, int ai[], Random random1) {
        super();
        albumPage = albumpagee;
        repository = positionrepository;
        positions = ai;
        random = random1;
        position = new PositionRepository$Position();
    }
}
