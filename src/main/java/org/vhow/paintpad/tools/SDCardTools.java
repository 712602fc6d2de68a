/*
 * Returns the root path of external storage while it is mounted, and null otherwise.
 */
package org.vhow.paintpad.tools;

import android.os.Environment;

public class SDCardTools {

	// SD卡根目录，未挂载时返回null
	public static String getSDPath() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		return null;
	}
}
