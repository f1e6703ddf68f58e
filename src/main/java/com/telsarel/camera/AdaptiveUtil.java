package com.telsarel.camera;

/**
 * Screen facts the editor adapts to. density is the display's logical density (1.0 at mdpi, 2.0 at
 * xhdpi); the editor sets it from its resources when it starts.
 */
public class AdaptiveUtil {

	/**
	 * Stays 1.0 until the editor sets it, so sizes read earlier come out at mdpi scale.
	 */
	public static float density = 1.0f;

	private AdaptiveUtil() {
	}
}
