/*
 * 替身（不是 ViewFlow 库）：org.taptwo.android.widget.ViewFlow 的替代，只有应用用到的成员。
 * 横向翻页的视图：Adapter 的每一项是一页，宽度与 ViewFlow 相同，横向排开；
 * 手指左右拖动跟随，松开时移动超过三分之一宽度（或快速滑动）就翻到下一页 / 上一页，否则回到当前页；
 * setSelection 直接换页。换页后通知 FlowIndicator。
 */
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;

public class ViewFlow extends ViewGroup {
	private Adapter adapter;
	private FlowIndicator indicator;
	private int currentPosition;
	private float lastX;
	private float downX;
	private boolean dragging;
	private VelocityTracker velocityTracker;
	private final int touchSlop;
	/** 快速滑动翻页的速度（像素/秒） */
	private static final int SNAP_VELOCITY = 1000;

	private final DataSetObserver dataSetObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(Adapter adapter) {
		setAdapter(adapter, 0);
	}

	public void setAdapter(Adapter adapter, int initialPosition) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataSetObserver);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(dataSetObserver);
		currentPosition = initialPosition;
		fillViews();
	}

	public Adapter getAdapter() {
		return adapter;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		indicator.setViewFlow(this);
		notifySwitched();
	}

	public int getSelectedItemPosition() {
		return currentPosition;
	}

	public View getSelectedView() {
		return currentPosition < getChildCount() ? getChildAt(currentPosition) : null;
	}

	public void setSelection(int position) {
		snapTo(position);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		requestLayout();
	}

	private void fillViews() {
		removeAllViewsInLayout();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, i, params, true);
		}
		currentPosition = Math.max(0, Math.min(currentPosition, count - 1));
		requestLayout();
		invalidate();
		notifySwitched();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
		scrollTo(currentPosition * width, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int dx = (int) (lastX - ev.getX());
			int maxScroll = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + dx)), 0);
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			float moved = downX - ev.getX();
			int target = currentPosition;
			if (moved > getWidth() / 3 || velocity < -SNAP_VELOCITY) {
				target = currentPosition + 1;
			} else if (moved < -getWidth() / 3 || velocity > SNAP_VELOCITY) {
				target = currentPosition - 1;
			}
			snapTo(target);
			velocityTracker.recycle();
			velocityTracker = null;
			dragging = false;
			break;
		}
		return true;
	}

	private void snapTo(int position) {
		int target = Math.max(0, Math.min(position, getChildCount() - 1));
		boolean switched = target != currentPosition;
		currentPosition = target;
		scrollTo(currentPosition * getWidth(), 0);
		if (switched) {
			notifySwitched();
		}
	}

	private void notifySwitched() {
		if (indicator != null) {
			indicator.onSwitched(getSelectedView(), currentPosition);
		}
	}
}
