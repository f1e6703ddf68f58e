/*
 * Positions safe box slots, preferring a position stored in the repository under the slot's
 * identity. For other slots, when seeds are given, it places the slot at the first two seed values
 * with a fourth value between -30 and 29. Without seeds, it uses the target with z set to 128.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.PositionProvider;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository$Position;

import java.util.Random;

class SafeBoxRandomPositionProvider implements PositionProvider {
    final Random random;
    final PositionRepository repository;
    final SafeBoxPage page;
    final int seeds[];
    private PositionRepository$Position position;

    SafeBoxRandomPositionProvider(SafeBoxPage page,
            PositionRepository pr, int sd[], Random rd) {
        this.page = page;
        this.repository = pr;
        this.seeds = sd;
        this.random = rd;
        position = new PositionRepository$Position();
    }

    @Override
    public PositionRepository$Position getPosition(long identity,
            PositionRepository$Position target) {
        PositionRepository$Position p = repository.get(Long.valueOf(identity));
        if (p == null) {
            if (seeds != null) {
                // Seeding the shared Random with the identity makes the fourth value repeatable:
                // identity 7 always yields the same number.
                random.setSeed(identity);
                position.set(seeds[0], seeds[1], 0, random.nextInt(60) - 30, 0);
            } else {
                position.set(target);
                position.z = 128;
            }
            // One Position object is reused for every fallback, so each call overwrites the
            // previous fallback result.
            return position;
        }
        return p;
    }
}
