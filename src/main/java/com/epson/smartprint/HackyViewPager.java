/*
 * A ViewPager whose touch interception catches IllegalArgumentException, prints it and returns
 * false, so the pager does not take that touch and the child view keeps receiving it.
 */
package com.epson.smartprint;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * PhotoView缩放时ViewPager会抛出IllegalArgumentException，在此吞掉
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}
}
