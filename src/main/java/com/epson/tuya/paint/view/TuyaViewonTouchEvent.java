package com.epson.tuya.paint.view;

/**
 * Drawing control point editing
 *
 */
public interface TuyaViewonTouchEvent {

    /**
     * Event notification editing drawing
     */
    void onTouchEvent();

}
