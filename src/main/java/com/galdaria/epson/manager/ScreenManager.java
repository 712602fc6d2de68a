/*
 * Keeps one process-wide stack of activities. Callers push an activity when it is created and pop
 * it when it is destroyed, so finishAllActivityExceptMainActivity can finish every tracked screen
 * that is not a MainActivity. The single instance is created lazily on first access.
 */
package com.galdaria.epson.manager;

import android.app.Activity;

import com.galdaria.epson.activity.MainActivity;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 页面栈管理
 */
public class ScreenManager {

	private static ScreenManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private ScreenManager() {
	}

	public static ScreenManager getScreenManager() {
		if (instance == null) {
			instance = new ScreenManager();
		}
		return instance;
	}

	/** 页面入栈 */
	public void pushActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 页面出栈 */
	public void popActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/** 关闭除首页以外的所有页面 */
	public void finishAllActivityExceptMainActivity() {
		// Iterating over a copy lets the loop remove entries from activityStack without a
		// concurrent-modification error.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!(activity instanceof MainActivity)) {
				activity.finish();
				activityStack.remove(activity);
			}
		}
	}
}
