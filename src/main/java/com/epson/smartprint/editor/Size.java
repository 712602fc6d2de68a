/*
 * Holds a width and height together with their halves and aspect ratio, all as floats.
 */
package com.epson.smartprint.editor;

import java.io.Serializable;

public class Size implements Serializable {

	private static final long serialVersionUID = 1L;

	public Size(int w, int h) {
		set(w, h);
	}

	public float set(float w, float h) {
		float ratio = 0;
		width = w;
		height = h;
		halfWidth = width / 2;
		halfHeight = height / 2;

		// aspectRatio changes only when both sides are positive. set(0, 50) returns 0 and leaves
		// aspectRatio as it was, which is 0 for a new object.
		if (width > 0 && height > 0) {
			aspectRatio = width / height;
			ratio = aspectRatio;
		}
		return ratio;
	}

	public float width;
	public float height;
	public float halfWidth;
	public float halfHeight;
	public float aspectRatio;
}
