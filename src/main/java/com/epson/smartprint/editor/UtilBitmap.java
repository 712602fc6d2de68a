/*
 * Keeps one bitmap in a PNG file in the app's private storage: saveTempBitmap writes it,
 * loadTempBitmap decodes it and then deletes the file, and deleteTempBitmap discards it unread.
 */
package com.epson.smartprint.editor;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtilBitmap
{
	private static final String CFNAME = "tmpBitmap.bin";
	
	public static boolean deleteTempBitmap(Activity act)
	{
		return act.deleteFile(CFNAME);
	}
	
	public static Bitmap loadTempBitmap(Activity act) 
	{
		FileInputStream in = null;
		Bitmap bmp = null;
		try {
			in = act.openFileInput(CFNAME);
			bmp = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			if (in != null) {
				try { in.close(); } catch (Throwable t) { }
				act.deleteFile(CFNAME);
			}
			return bmp;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Once the file opened, it is closed and deleted even when decoding gave null, so each
		// saved bitmap can be loaded only once.
		if (in != null) {
			try { in.close(); } catch (Throwable t) { } 
			act.deleteFile(CFNAME);
		}
		return bmp;
	}
	
	public static boolean saveTempBitmap(Activity act, Bitmap bmp) 
	{
		FileOutputStream out = null;
		boolean result = true;
		try {
			// MODE_PRIVATE replaces any earlier file; a null bitmap leaves it empty and still
			// returns true.
			out = act.openFileOutput(CFNAME, Activity.MODE_PRIVATE);
			if (bmp!= null) {
				result = bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
			}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
			if (out != null) {
				try { out.close(); } catch (Throwable t) { }
			}
			return result;
	}
}
