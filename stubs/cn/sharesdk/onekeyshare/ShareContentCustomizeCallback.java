/*
 * 替身（不是 ShareSDK）：cn.sharesdk.onekeyshare.ShareContentCustomizeCallback 的替代。
 * 分享前按平台修改分享参数。
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
