/*
 * Supplies the stored position for an item's identity from the position repository. When none is
 * stored, it falls back to a single default position object.
 */
package com.telsarel.gallery3d.app;

import com.telsarel.gallery3d.ui.PositionProvider;
import com.telsarel.gallery3d.ui.PositionRepository;
import com.telsarel.gallery3d.ui.PositionRepository$Position;

class DetailsPositionListener implements PositionProvider {
	final PositionRepository repository;

	private final PositionRepository$Position defaultPosition;
	final AlbumSetPage page;

	DetailsPositionListener(AlbumSetPage albumSetPage,
			PositionRepository positionRepository) {
		this.page = albumSetPage;
		this.repository = positionRepository;
		this.defaultPosition = new PositionRepository$Position();
	}

	@Override
	public PositionRepository$Position getPosition(long identity, PositionRepository$Position position) {
		PositionRepository$Position targetPosition = this.repository.get(Long.valueOf(identity));

		// With no stored entry, the default takes the caller's x, y and theta, a fixed third value
		// of 128 and a last value of 1. The same object is reused, so each fallback call
		// overwrites what the previous one returned.
		if (targetPosition == null) {
			targetPosition = this.defaultPosition;
			targetPosition.set(position.x, position.y, 128.0F, position.theta, 1.0F);

		}
		return targetPosition;
	}
}
