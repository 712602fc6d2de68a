/*
 * Horizontally scrolling tab strip with one tab per entry of thumbnailImageIds. Only the array's
 * length is used: each tab's image is hidden and its label comes from a string resource looked up
 * by index. Tapping a tab calls the supplied listener with the tab's index as the clicked view's
 * tag. selectCategory moves the highlight and scrolls the chosen tab into view.
 */
package com.epson.smartprint.editor.stamp.local;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.epson.android.smartprint.R;

public class StampCategoryView extends HorizontalScrollView {
	private Context mContext;
	private int mSelectLabelColor;
	/**
	 * The currently highlighted label, kept so the next selection can reset its colour.
	 */
	private View mBefSelectPagerLabel;
	private OnClickListener mThumbnailClickListener;
	private String[] mThumbnailImageIds;
	private LinearLayout mParentLayout;
	
	public StampCategoryView(Context context, String[] thumbnailImageIds, OnClickListener onClickListener) {
		super(context);
		
		mContext = context;
		mThumbnailImageIds = thumbnailImageIds;
		mThumbnailClickListener = onClickListener;
		
		mSelectLabelColor = mContext.getResources().getColor(R.color.pager_select_tab_color);
		
		initLayout();
	}

	private void initLayout() {
		this.setHorizontalScrollBarEnabled(false);
		
		// Background Color
		this.setBackgroundColor(Color.rgb(229, 230, 232));
		
		LayoutInflater inflater = LayoutInflater.from(mContext);

		// LineearLayout
		mParentLayout = new LinearLayout(mContext);

		for (int i = 0; i < mThumbnailImageIds.length; i++) {
			ViewGroup child = (ViewGroup) inflater.inflate(
					R.layout.editor_stamp_category_item, null);
			
			// Set Click Listener
			View clickTarget = child.getChildAt(0);
			// Listeners read this tag to know which tab was tapped; StampLayout casts it to
			// Integer.
			clickTarget.setTag(i);
			clickTarget.setOnClickListener(mThumbnailClickListener);
			
			// Set Text
			TextView categoryTextView = (TextView) child.findViewById(R.id.txt_category_name);
			// Labels resolve by name, so index 2 looks up stamp_category_name_2; a string resource
			// must exist for every index.
			String text = "stamp_category_name_" + i;
			int nameResId=mContext.getResources().getIdentifier(text, "string", mContext.getPackageName());
			categoryTextView.setText(nameResId);

			
			ImageView imageView = (ImageView) child.findViewById(R.id.img_category);
			imageView.setVisibility(View.GONE);
			
			View selectLabel = child.findViewById(R.id.selectLabel);
			selectLabel.setBackgroundColor(Color.rgb(229, 230, 232));
			
			// The first tab starts highlighted and becomes the remembered selection.
			if (i == 0) {
				selectLabel.setBackgroundColor(mSelectLabelColor);
				mBefSelectPagerLabel = selectLabel;
			}
			
			mParentLayout.addView(child);
		}
		
		// Add to HorizontalScrollView
		this.addView(mParentLayout);
	}
	
	public void selectCategory(int position) {
		// position must be a valid tab index, or getChildAt returns null and this line throws.
		View selectLabel = mParentLayout.getChildAt(position).findViewById(R.id.selectLabel);
		selectLabel.setBackgroundColor(mSelectLabelColor);
		
		// The old label is reset only when a different tab was chosen.
		if (mBefSelectPagerLabel != null && mBefSelectPagerLabel != selectLabel) {
			mBefSelectPagerLabel.setBackgroundColor(Color.rgb(229, 230, 232));
		}
		mBefSelectPagerLabel = selectLabel;
		
		// Scroll
		int right = mParentLayout.getChildAt(position).getLeft() + mParentLayout.getChildAt(position).getWidth();
		int scrollRight = this.getScrollX() + this.getWidth();
		int left = mParentLayout.getChildAt(position).getLeft();
		int scrollLeft = this.getScrollX();
		
		// If the tab's right edge is past the visible area, the strip scrolls so the tab's left
		// edge sits at the left. Otherwise, if its left edge is hidden, it scrolls so the tab's
		// right edge meets the right. A fully visible tab causes no scroll. For example, with
		// width 300, scrollX 0 and a tab from 280 to 380, 300 is less than 380, so it scrolls to
		// 280.
		if (scrollRight >= right) {
			if (left < scrollLeft) {
				this.smoothScrollTo(mParentLayout.getChildAt(position).getRight() - this.getWidth(), 0);
			}
		} else {
			this.smoothScrollTo(mParentLayout.getChildAt(position).getLeft(), 0);
		}
	}
	
}
