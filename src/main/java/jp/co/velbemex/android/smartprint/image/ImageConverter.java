/*
 * Declares native sepia and mono conversions between file paths; the static block loads their
 * library when the class is first used.
 */
package jp.co.velbemex.android.smartprint.image;

public class ImageConverter {
	public static native void convertToSepia(String inPath, String outPath, double intensity, double noOffsetThreshold, double maxOffset);
	public static native void convertToMono(String inPath, String outPath, double intensity);
	static {
		System.loadLibrary("imageconverter");
	}
}
