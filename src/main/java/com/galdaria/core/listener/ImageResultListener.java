/*
 * Callback that receives a loaded bitmap together with its rotation value.
 */
package com.galdaria.core.listener;

import android.graphics.Bitmap;

public interface ImageResultListener {
	
	public void imageResult(Bitmap bitmap,int rotate);
}
