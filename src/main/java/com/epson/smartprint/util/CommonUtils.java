/*
 * Static helpers that classify the device from the default display's pixel width and the API
 * level, test for Honeycomb or later, and build a fixed folder path under external storage.
 */
package com.epson.smartprint.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class CommonUtils {
    /**
     * Returns 0 below Honeycomb, and always 1 from Honeycomb up to before Ice Cream Sandwich. From
     * Ice Cream Sandwich on it returns 1 only when the width exceeds 720 pixels, so a
     * 720-pixel-wide screen gives 0.
     */
    public static int getDeviceType(final WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;

        int type = 0;
        if (isOverHoney()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (width > 720) {
                    if (width <= 720) {
                        type = -1;
                    } else {
                        type = 1;
                    }
                }
            } else {
                type = 1;
            }
        }
        return type;
    }

    public static boolean isOverHoney() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isTablet(Context context) {
    	return false;
    }

	public static String getSDCartPath() {
		// The path ends with a slash, so callers can append a file name directly.
		return Environment.getExternalStorageDirectory().getAbsolutePath()+"/epson/SmartPrint/";
	}
}
