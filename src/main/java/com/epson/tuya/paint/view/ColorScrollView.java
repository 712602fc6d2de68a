/*
 * Horizontal scroll view that reports each scroll change to a listener as reaching the left end,
 * reaching the right end, or being in between; with no listener set it only scrolls.
 */
package com.epson.tuya.paint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * Horizontal color bar that reports scrolling and reaching either end
 */
public class ColorScrollView extends HorizontalScrollView {

    private OnScrollListener onScrollListener;

    public ColorScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener == null) {
            return;
        }
        if (l <= 0) {
            onScrollListener.onLeft();
        } else if (l + getWidth() >= getChildAt(0).getWidth()) {
            onScrollListener.onRight();
        } else {
            onScrollListener.onScroll();
        }
    }
}
