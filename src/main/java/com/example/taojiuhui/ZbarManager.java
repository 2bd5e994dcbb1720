/*
 * Loads the native zbar library once and declares its native decode method.
 */
package com.example.taojiuhui;

public class ZbarManager {

	static {
		System.loadLibrary("zbar");
	}

	public native String decode(byte[] data, int width, int height,
			boolean isCrop, int x, int y, int cwidth, int cheight);
}
