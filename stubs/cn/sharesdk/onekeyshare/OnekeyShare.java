/*
 * 替身（不是 ShareSDK）：cn.sharesdk.onekeyshare.OnekeyShare 的替代，只有应用用到的成员。
 * 没有各个分享平台：show() 用系统的 ACTION_SEND 选择器分享标题、文字、链接和图片
 * （分享参数先交给 ShareContentCustomizeCallback，平台 id 为 0 表示“系统分享”）。
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

import java.io.File;

public class OnekeyShare {
	private String title;
	private String text;
	private String imagePath;
	private String url;
	private ShareContentCustomizeCallback customizeCallback;

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Ignored here, unlike ShareSDK, where the title link is used by some platforms.
	 */
	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void disableSSOWhenAuthorize() {
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSiteUrl(String siteUrl) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		customizeCallback = callback;
	}

	public void show(Context context) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(text);
		if (customizeCallback != null) {
			customizeCallback.onShare(new Platform(0), params);
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, params.getTitle());
		String body = params.getText();
		if (!TextUtils.isEmpty(url)) {
			body = TextUtils.isEmpty(body) ? url : body + " " + url;
		}
		intent.putExtra(Intent.EXTRA_TEXT, body);
		if (!TextUtils.isEmpty(imagePath) && new File(imagePath).exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		} else {
			intent.setType("text/plain");
		}
		Intent chooser = Intent.createChooser(intent, params.getTitle());
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
