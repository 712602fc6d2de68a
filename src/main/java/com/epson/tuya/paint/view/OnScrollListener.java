package com.epson.tuya.paint.view;

/**
 * Scroll listener interface
 */
public interface OnScrollListener {


    /**
     * scroll
     */
    void onScroll();

    /**
     * to the leftmost
     */
    void onLeft();

    /**
     * rightmost
     */
    void onRight();


}
