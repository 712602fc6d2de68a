/*
 * Checks for an app update. The reply's datas.version is compared with the installed versionCode.
 * A newer version opens a cancel/update dialog whose update button passes datas.file_url to
 * UpdateUtil; otherwise a short toast is shown. viewHandler must be an Activity here.
 */
package com.galdaria.epson.net.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.galdaria.epson.utils.PromptDialogUtil;
import com.galdaria.epson.utils.UpdateUtil;

import org.json.JSONObject;

public class UpdataControl extends BaseControl {

	@Override
	public void dataCallback(String url, JSONObject object, int status,
			String errorMsg) {
		super.dataCallback(url, object, status, errorMsg);

		JSONObject datas = object.optJSONObject("datas");
		int version = datas.optInt("version");
		final String path = datas.optString("file_url");

		int localVersion = 0;
		// If reading the installed version throws, localVersion stays 0, so any server version
		// above 0 prompts. For example, server 12 against local 11 prompts, while 11 against 11
		// shows the toast.
		try {
			localVersion = getVersionCode((Activity) viewHandler);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (version > localVersion) {
			Promp(path);
		} else {
			Toast.makeText((Activity) viewHandler, "已是最新版本！",
					Toast.LENGTH_SHORT).show();

		}
	}

	protected void Promp(final String path) {
		PromptDialogUtil dialogUtil = new PromptDialogUtil();
		dialogUtil.initDialog((Activity) viewHandler, "发现新版本，是否更新？",
				"取消", "更新");
		dialogUtil
				.setOnButtonClickListener(new PromptDialogUtil.OnButtonClickListener() {

					@Override
					public void onPositiveButton(DialogInterface dialog) {
						UpdateUtil updataUtil = new UpdateUtil();
						updataUtil.update((Activity) viewHandler, path);
					}

					@Override
					public void onNegativeButton(DialogInterface dialog) {
						dialog.cancel();
					}

					@Override
					public void onNeutralButton(DialogInterface dialog) {
					}
				});
	}

	/**
	 * Reads the versionCode of this app's own package from PackageManager. A failed lookup is
	 * thrown on to the caller.
	 */
	public static int getVersionCode(Activity ctx) throws Exception {

		PackageManager packageManager = ctx.getPackageManager();

		PackageInfo packInfo = packageManager.getPackageInfo(ctx
				.getPackageName(), 0);

		return packInfo.versionCode;

	}
}
