/*
 * Lists masks in a grid filled by MianJuControl and opens an editor for the one tapped. Local
 * items go straight to the DIY editor. Remote items use an archive cached under a name derived
 * from the hashed URL, downloading it first if it is absent. The archive entries are checked and
 * then extracted into MianJuPath/dir, with ZipUtil reporting progress to handler. On COMPLETED,
 * handler opens MianJu_EditActivity on that folder.
 */
package com.galdaria.epson.activity.mj;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.epson.android.smartprint.R;
import com.galdaria.core.image.LocalImageManager;
import com.galdaria.epson.activity.BaseActivity;
import com.galdaria.epson.activity.EditActivity;
import com.galdaria.epson.adapter.MianJuGridAdapter;
import com.galdaria.epson.model.MianJu;
import com.galdaria.epson.net.http.MianJuControl;
import com.galdaria.epson.utils.ZipUtil;
import com.galdaria.net.CommonUtil;
import com.galdaria.utils.DeviceUtil;
import com.galdaria.utils.Md5Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import net.lingala.zip4j.exception.ZipException;

public class MianJu_IndexActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private GridView gridView;
	// Receives the unzip progress messages from ZipUtil
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is created with the activity on the UI thread, so these cases run on the
			// main thread. Only ERROR and COMPLETED are handled; other what values go straight to
			// the superclass.
			switch (msg.what) {
			case ZipUtil.ERROR:
				customProgressDialog.hide();
				break;
			case ZipUtil.COMPLETED:
				customProgressDialog.hide();
				Intent intent = new Intent(context, MianJu_EditActivity.class);
				intent.putExtra(EditActivity.F_Template, R.string.mj_mask8);
				// Every archive is extracted into the same MianJuPath/dir folder, which the editor
				// then reads as mjpath.
				intent.putExtra("mjpath", LocalImageManager.MianJuPath + "/dir");
				intent.putExtra("titleText", "面具");
				startActivity(intent);
				break;
			}
			super.handleMessage(msg);
		}

	};

	@Override
	public void initView() {
		setContentView(R.layout.activity_grid);
		gridView = (GridView) findViewById(R.id.gridview);
		MianJuGridAdapter mianJuGridAdapter = new MianJuGridAdapter(context);
		gridView.setAdapter(mianJuGridAdapter);
		gridView.setOnItemClickListener(this);
		MianJuControl control = new MianJuControl(mianJuGridAdapter);
		control.request(context);
	}

	@Override
	public void initTitle() {
		super.initTitle();
		// Hides the next/save button, since this screen only picks a mask.
		title_next_save_print.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MianJu mianJu = (MianJu) parent.getAdapter().getItem(position);
		// Local items open the DIY editor with a drawable-resource model type and need no
		// download.
		if (mianJu.is_local) {
			Intent intent = new Intent(context, MianJu_Edit_KB_Activity.class);
			intent.putExtra("modelType", EditActivity.MODEL_RES_DRAWABLE);
			intent.putExtra(EditActivity.F_Template, R.string.mianju_kb_model);
			intent.putExtra("titleText", "DIY面具");
			startActivity(intent);
		} else {
			// The cache file name comes from the hashed URL, so each URL maps to one file and a
			// later tap reuses it instead of downloading again.
			String savePath = LocalImageManager.MianJuPath + "/" + Md5Utils.hashKeyForDisk(mianJu.image_rar);
			boolean fileexists = DeviceUtil.fileExists(savePath);
			if (fileexists) {
				zipFile(new File(savePath));
			} else {
				download(mianJu.image_rar, savePath);
			}
		}
	}

	private void download(String url, String savePath) {
		customProgressDialog.show();
		customProgressDialog.setContent("正在加载...");
		HttpUtils http = new HttpUtils();
		Log.d("TAG", "下载地址。。。。" + url);
		// The two flags after the path are passed as false and true; on success the callback runs
		// the unzip step on the saved file.
		http.download(url, savePath, false, true, new RequestCallBack<File>() {
			@Override
			public void onStart() {
				Log.d("TAG", "开始下载...");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				Log.d("TAG", "正在下载...");
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				Log.d("TAG", "下载失败...");
				// A failed download only hides the dialog; nothing is extracted and no screen
				// opens.
				customProgressDialog.hide();
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				Log.d("TAG", "下载完成...");
				zipFile(responseInfo.result);
			}
		});
	}

	private void zipFile(File zipFile) {
		customProgressDialog.show();
		customProgressDialog.setContent("正在加载...");
		// Entries are checked before anything is extracted. A rejected archive is deleted, so the
		// next tap downloads it again.
		try {
			checkEntries(zipFile, LocalImageManager.MianJuPath + "/dir");
			// Progress and the final ERROR or COMPLETED reach the handler above; the last argument
			// is passed as false.
			ZipUtil.unZipFileWithProgress(zipFile, LocalImageManager.MianJuPath + "/dir", handler, false);
		} catch (ZipException e) {
			CommonUtil.showToastShort(context, e.getMessage());
			customProgressDialog.hide();
			zipFile.delete();
			e.printStackTrace();
		}
	}

	/**
	 * Throws if any entry would resolve outside destDir. Both paths end in a separator: an entry
	 * "../x.png" resolves above destDir and fails, and a sibling folder "dir2" cannot pass by
	 * sharing the prefix "dir". Any IOException is rethrown as a ZipException, and close errors
	 * are ignored.
	 */
	private static void checkEntries(File zipFile, String destDir) throws ZipException {
		java.util.zip.ZipFile archive = null;
		try {
			archive = new java.util.zip.ZipFile(zipFile);
			String base = new File(destDir).getCanonicalPath() + File.separator;
			Enumeration<? extends ZipEntry> entries = archive.entries();
			while (entries.hasMoreElements()) {
				String name = entries.nextElement().getName();
				String target = new File(destDir, name).getCanonicalPath() + File.separator;
				if (!target.startsWith(base)) {
					throw new ZipException("invalid zip entry: " + name);
				}
			}
		} catch (IOException e) {
			throw new ZipException(e.getMessage());
		} finally {
			if (archive != null) {
				try {
					archive.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

}
