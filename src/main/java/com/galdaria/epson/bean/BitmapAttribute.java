/*
 * Plain holder of an image's local path and landscape rotation angle.
 */
package com.galdaria.epson.bean;

public class BitmapAttribute {
    /**
     * 横屏旋转角度
     */
    public int rotate;
    /**
     * 本地路径
     */
    public String path;
}
