/*
 * Renders a vertical picker from a WheelAdapter: the current item is drawn at the vertical center
 * over a highlight drawable, with its neighbours spaced by a fixed item height and shifted by
 * scrollOffset. Touch moves feed doScroll, which changes scrollOffset, steps currentItem and
 * notifies change listeners. A fast release starts a Scroller fling that computeScroll replays
 * through doScroll, and when the fling or a slow release ends, justify animates the remaining
 * offset back to zero. Scroll listeners hear when dragging starts and when the final justify
 * completes. An adapter must be set before the view is drawn or touched.
 */
package com.galdaria.whellview.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.galdaria.whellview.R;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel: draws the adapter items around the current one, which sits
 * highlighted in the middle; scrolled by dragging and flinging.
 */
public class WheelView extends View {

	/** Scrolling duration when the wheel justifies to an item */
	private static final int JUSTIFY_DURATION = 300;

	/** Text size */
	private int TEXT_SIZE = 24;
	/** Item height beyond the text size */
	private int ADDITIONAL_ITEM_HEIGHT = 30;
	/** Count of visible items */
	private int DEF_VISIBLE_ITEMS = 5;
	/** Current value text color */
	private int VALUE_TEXT_COLOR = 0xF0000000;
	/** Other items text color */
	private int ITEMS_TEXT_COLOR = 0xFF808080;

	private WheelAdapter adapter;
	/**
	 * Index of the item drawn at the center; doScroll keeps it within 0..count-1 for a non-empty
	 * adapter, and setAdapter resets scrollOffset but not this index.
	 */
	private int currentItem = 0;
	/** Offset of the current item from the middle, in pixels */
	private float scrollOffset = 0;

	private Paint textPaint;
	private Drawable backgroundDrawable;
	private Drawable centerDrawable;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int minFlingVelocity;
	private float lastTouchY;
	/**
	 * Last Scroller y already applied, so each computeScroll passes only the new difference to
	 * doScroll.
	 */
	private int lastScrollY;
	/**
	 * Set on the first move of a gesture and cleared only when justify finishes; it decides
	 * whether a release flings or justifies.
	 */
	private boolean isScrollingPerformed;
	/**
	 * Tells the justify animation apart from a fling in computeScroll, so a finished fling
	 * triggers justify and a finished justify ends the scroll.
	 */
	private boolean isJustifying;

	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initData(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData(context);
	}

	public WheelView(Context context) {
		super(context);
		initData(context);
	}

	private void initData(Context context) {
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.CENTER);
		backgroundDrawable = context.getResources().getDrawable(R.drawable.wheel_bg1);
		centerDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
		scroller = new Scroller(context);
		// A release slower than this scaled system threshold justifies instead of flinging.
		minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
	}

	public void setTEXT_SIZE(int TEXT_SIZE) {
		this.TEXT_SIZE = TEXT_SIZE;
		requestLayout();
	}

	public void setADDITIONAL_ITEM_HEIGHT(int ADDITIONAL_ITEM_HEIGHT) {
		this.ADDITIONAL_ITEM_HEIGHT = ADDITIONAL_ITEM_HEIGHT;
		requestLayout();
	}

	public void setDEF_VISIBLE_ITEMS(int DEF_VISIBLE_ITEMS) {
		this.DEF_VISIBLE_ITEMS = DEF_VISIBLE_ITEMS;
		requestLayout();
	}

	public void setVALUE_TEXT_COLOR(int VALUE_TEXT_COLOR) {
		this.VALUE_TEXT_COLOR = VALUE_TEXT_COLOR;
		invalidate();
	}

	public void setITEMS_TEXT_COLOR(int ITEMS_TEXT_COLOR) {
		this.ITEMS_TEXT_COLOR = ITEMS_TEXT_COLOR;
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/**
	 * With the defaults this is 24 + 30 = 54 px per row; the sizes are raw pixels and are not
	 * scaled by density.
	 */
	private int getItemHeight() {
		return TEXT_SIZE + ADDITIONAL_ITEM_HEIGHT;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The desired height fits DEF_VISIBLE_ITEMS rows plus padding, for example 5 × 54 = 270
		// px, and resolveSize caps it at the parent's limit.
		int height = resolveSize(getItemHeight() * DEF_VISIBLE_ITEMS
				+ getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;

		backgroundDrawable.setBounds(0, 0, getWidth(), getHeight());
		backgroundDrawable.draw(canvas);
		centerDrawable.setBounds(0, (int) (centerY - itemHeight / 2f), getWidth(),
				(int) (centerY + itemHeight / 2f));
		centerDrawable.draw(canvas);

		textPaint.setTextSize(TEXT_SIZE);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// One extra row is drawn on each side so partly visible items show while scrolling; with 5
		// visible items, half is 3 and offsets -3..3 are drawn.
		int half = DEF_VISIBLE_ITEMS / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			// Rows before the first item or after the last are skipped, which leaves blank space
			// at the ends.
			if (index < 0 || index >= adapter.getItemsCount()) {
				continue;
			}
			String text = adapter.getItem(index);
			// Subtracting half of ascent plus descent centers the glyphs on the row's middle line,
			// rather than putting the baseline there.
			float y = centerY + i * itemHeight + scrollOffset - (fm.ascent + fm.descent) / 2;
			// Only the row at offset 0 gets the value color, even while it is scrolled partly off
			// center.
			textPaint.setColor(i == 0 ? VALUE_TEXT_COLOR : ITEMS_TEXT_COLOR);
			canvas.drawText(text, getWidth() / 2f, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Touching stops any fling or justify in progress and clears isJustifying, so the
			// finger takes over from the current offset.
			scroller.forceFinished(true);
			isJustifying = false;
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!isScrollingPerformed) {
				isScrollingPerformed = true;
				for (OnWheelScrollListener listener : scrollingListeners) {
					listener.onScrollingStarted(this);
				}
			}
			doScroll(event.getY() - lastTouchY);
			lastTouchY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (isScrollingPerformed) {
				// Velocity is in pixels per second; the fling starts at y 0 with unbounded limits,
				// and computeScroll turns its positions into deltas.
				velocityTracker.computeCurrentVelocity(1000);
				float velocityY = velocityTracker.getYVelocity();
				if (Math.abs(velocityY) > minFlingVelocity) {
					lastScrollY = 0;
					scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
					invalidate();
				} else {
					justify();
				}
			}
			velocityTracker.recycle();
			velocityTracker = null;
			break;
		}
		return true;
	}

	/**
	 * Moves the items by delta pixels; the item nearest to the middle becomes current.
	 */
	private void doScroll(float delta) {
		int itemHeight = getItemHeight();
		int count = adapter.getItemsCount();
		int old = currentItem;
		scrollOffset += delta;
		// Each time the offset passes half a row, the index moves one step and the offset wraps by
		// a row height; with 54 px rows, offset 30 moves the index down by one and leaves offset
		// -24.
		while (scrollOffset > itemHeight / 2f && currentItem > 0) {
			currentItem--;
			scrollOffset -= itemHeight;
		}
		while (scrollOffset < -itemHeight / 2f && currentItem < count - 1) {
			currentItem++;
			scrollOffset += itemHeight;
		}
		// no items beyond the ends
		if (scrollOffset > itemHeight / 2f) {
			scrollOffset = itemHeight / 2f;
		} else if (scrollOffset < -itemHeight / 2f) {
			scrollOffset = -itemHeight / 2f;
		}
		// Listeners get a single call with the old and new index, even when several rows were
		// crossed in one delta.
		if (old != currentItem) {
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
		}
		invalidate();
	}

	/**
	 * Scrolls the current item back to the middle.
	 */
	private void justify() {
		isJustifying = true;
		lastScrollY = 0;
		// Animates from y 0 to minus the current offset, rounded to whole pixels; computeScroll
		// applies this as deltas and finally sets the offset to exactly 0.
		scroller.startScroll(0, 0, 0, Math.round(-scrollOffset), JUSTIFY_DURATION);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.isFinished()) {
			return;
		}
		// Advances the Scroller to the current time before its position is read.
		scroller.computeScrollOffset();
		int y = scroller.getCurrY();
		doScroll(y - lastScrollY);
		lastScrollY = y;
		if (!scroller.isFinished()) {
			invalidate();
		} else if (!isJustifying) {
			justify();
		} else {
			// Clears any rounding left over from justify and resets the gesture state before
			// listeners are notified.
			scrollOffset = 0;
			isJustifying = false;
			isScrollingPerformed = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
			invalidate();
		}
	}
}
