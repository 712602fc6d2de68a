/*
 * 替身（不是 ShareSDK）：cn.sharesdk.framework.ShareSDK 的替代，只有应用用到的成员。
 * 没有分享平台要初始化，initSDK 不做任何事。
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context) {
	}
}
