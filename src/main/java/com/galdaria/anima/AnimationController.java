/*
 * Static helpers that show or hide a panel by sliding it vertically by its own height while fading
 * it, starting after a delay. slideFadeIn makes the view visible before its animation starts.
 * slideFadeOut sets the view to GONE only when its animation ends, so the view stays visible while
 * it moves out.
 */
package com.galdaria.anima;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * 控制面板的显示/隐藏动画
 */
public class AnimationController {

	/**
	 * 从下方滑入并淡入，开始时显示
	 */
	public static void slideFadeIn(final View view, long durationMillis, long delayMillis) {
		AnimationSet animation = new AnimationSet(false);
		// With RELATIVE_TO_SELF, a y value of 1 means one full view height below the laid-out
		// position, so the view rises from below into place.
		animation.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0));
		animation.addAnimation(new AlphaAnimation(0, 1));
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animation);
	}

	/**
	 * 向下滑出并淡出，结束时隐藏
	 */
	public static void slideFadeOut(final View view, long durationMillis, long delayMillis) {
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1));
		animation.addAnimation(new AlphaAnimation(1, 0));
		animation.setDuration(durationMillis);
		animation.setStartOffset(delayMillis);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(animation);
	}
}
