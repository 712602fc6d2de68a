/*
 * Reads image details through a held Activity. A content URI is turned into a file path via the
 * media store's data column, and getImgRotate reads a file's EXIF orientation tag and turns it
 * into a clockwise rotation in degrees.
 */
package com.epson.smartprint.util;

import android.app.Activity;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;

public class ImageInfoUtil {
    private Activity context;

    public ImageInfoUtil(Activity context) {
        this.context = context;
    }

    /*
     * get the real path from URI
    */
    public String getRealPathFromURI(Uri contentUri) {
        // Only the DATA column is requested and only the first row is read. The cursor is closed
        // in finally, even when the column lookup throws.
        Cursor cursor = context.getContentResolver().query(contentUri, new String[] { MediaStore.Images.Media.DATA },
                null, null, null);
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        } finally {
            cursor.close();
        }
    }

    public int getImgRotate(String path) {
        int rotate = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
            // show image with rotated attribute.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED);

            // Only the three pure rotation tags map to 90, 180 or 270. Normal, mirrored,
            // transposed or missing orientations all fall through to 0.
            switch(orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                default:
                    rotate = 0;
                    break;
            }
        } catch (IOException e) {
        }
        // A file that ExifInterface cannot read raises IOException, which is swallowed, so the
        // result stays 0.
        return rotate;
    }
}
