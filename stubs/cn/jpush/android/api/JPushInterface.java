/*
 * 替身（不是极光推送 JPush SDK）：cn.jpush.android.api.JPushInterface 的替代，只有应用用到的成员。
 * 没有推送服务：只记住推送是否被停止（SharedPreferences "jpush_standin" 的 push_stopped），
 * onResume / onPause 的统计不做任何事。
 */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	/** 通知标题（推送消息 Intent 的 extra） */
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	/** 通知内容 */
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

	private static final String PREFS = "jpush_standin";
	private static final String KEY_STOPPED = "push_stopped";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static boolean isPushStopped(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_STOPPED, false);
	}

	public static void stopPush(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, true).commit();
	}

	public static void resumePush(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_STOPPED, false).commit();
	}
}
