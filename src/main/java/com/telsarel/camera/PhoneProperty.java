package com.telsarel.camera;

import android.opengl.GLES20;

/**
 * What this phone's GL can be trusted with. A GL copy (drawing one texture into another) and a GL
 * rotation need a working renderer on the calling thread; without one (no current GL context, or a
 * stand-in GL that reports no renderer) the callers take their bitmap paths instead.
 */
public class PhoneProperty {

	private static PhoneProperty instance;

	private PhoneProperty() {
	}

	/**
	 * synchronized, so two threads asking at once still share one instance.
	 */
	public static synchronized PhoneProperty getInstance() {
		if (instance == null) {
			instance = new PhoneProperty();
		}
		return instance;
	}

	/**
	 * Asked on each call, since it depends on the context current on the calling thread.
	 */
	private boolean hasRenderer() {
		// glGetString gives null when no GL context is current on this thread.
		String renderer = GLES20.glGetString(GLES20.GL_RENDERER);
		// An empty renderer name counts as no renderer, the same as null.
		return renderer != null && renderer.length() > 0;
	}

	public boolean supportsGlCopy() {
		return hasRenderer();
	}

	public boolean supportsGlRotation() {
		return hasRenderer();
	}
}
