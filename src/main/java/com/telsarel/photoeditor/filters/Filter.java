/*
 * Base for filters that render a source Photo into a target Photo. Subclasses implement apply and
 * set the shared mode and inPlace fields. A static map of Android media effects, together with one
 * EffectContext, is shared by all filters and torn down at once by releaseAll.
 */
package com.telsarel.photoeditor.filters;

import android.media.effect.Effect;
import android.media.effect.EffectContext;

import com.telsarel.photoeditor.Photo;

import java.util.HashMap;
import java.util.Iterator;

public abstract class Filter {
	private static final HashMap effects = new HashMap();
	private static EffectContext effectContext;
	private boolean enabled = true;
	protected boolean inPlace = false;
	protected int mode = 0;
	private boolean dirty;

	public static void releaseAll() {
		if (effectContext != null) {
			Iterator iterator = effects.values().iterator();
			while (iterator.hasNext()) {
				Effect effect = (Effect) iterator.next();
				effect.release();
			}
			effects.clear();
			// Effects are released before their context. The context is then set to null, so a
			// second call does nothing.
			effectContext.release();
			effectContext = null;
		}
	}

	public abstract void apply(Photo sourcePhoto, Photo targetPhoto);

	public void setEnabled(boolean enable) {
		this.enabled = enable;
	}

	protected void markDirty() {
		dirty = true;
	}

	public boolean isInPlace() {
		return inPlace;
	}

	public boolean isEnabled() {
		return enabled;
	}
}
