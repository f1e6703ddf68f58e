/*
 * Process-wide holder, created on the first getInstance call, for one barcode bitmap and its text
 * content. Setters replace them, getters return what was stored or null, and cleanBarcode clears
 * both.
 */
package com.telsarel.qrcode;

import android.graphics.Bitmap;

public class QRcodeController {

	public static final String INTENT_KEY = "wifi_ip_port";
	
	private static QRcodeController mInstance;

	private Bitmap mBarcodeBitmap;
	private CharSequence mBarcodeContent;

	public static QRcodeController getInstance() {
		if (mInstance == null) {
			mInstance = new QRcodeController();
		}
		return mInstance;
	}

	public void setBarcodeBitmap(Bitmap bm) {
		mBarcodeBitmap = bm;
	}
	
	public Bitmap getBarcodeBitmap() {
		return mBarcodeBitmap;
	}
	
	public void setBarcodeContent(CharSequence c) {
		mBarcodeContent = c;
	}
	public CharSequence getBarcodeContent() {
		return mBarcodeContent;
	}
	
	public void cleanBarcode() {
		mBarcodeBitmap  = null;
		mBarcodeContent = null;
	}
}
