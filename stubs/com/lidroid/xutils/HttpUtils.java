/*
 * 替身（不是 xUtils 2）：com.lidroid.xutils.HttpUtils 的替代，只有应用用到的 download。
 * 用 HttpURLConnection 在后台线程下载到 target，回调经 Handler 送到主线程：
 * onStart、onLoading（每读 64KB 及结束时）、onSuccess（result 为下载好的文件）或 onFailure。
 * 不支持断点续传和按服务器文件名改名：autoResume、autoRename 不起作用；失败时删除不完整的文件。
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callback) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				File file = new File(target);
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					final int code = conn.getResponseCode();
					if (code >= 300) {
						final String message = conn.getResponseMessage();
						handler.post(new Runnable() {
							@Override
							public void run() {
								callback.onFailure(new HttpException(code, message), message);
							}
						});
						return;
					}
					final long total = conn.getContentLength();
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					byte[] buffer = new byte[8192];
					long current = 0;
					long reported = 0;
					int n;
					try {
						while ((n = in.read(buffer)) != -1) {
							out.write(buffer, 0, n);
							current += n;
							if (current - reported >= 64 * 1024) {
								reported = current;
								postLoading(handler, callback, total, current);
							}
						}
					} finally {
						out.close();
						in.close();
					}
					postLoading(handler, callback, total, current);
					final ResponseInfo<File> info = new ResponseInfo<File>(code, file);
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(info);
						}
					});
				} catch (final IOException e) {
					file.delete();
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(new HttpException(0, e.toString()), e.toString());
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private static void postLoading(Handler handler, final RequestCallBack<File> callback, final long total,
			final long current) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}
}
