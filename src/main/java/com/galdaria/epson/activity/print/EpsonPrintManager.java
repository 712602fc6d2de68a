/*
 * Checks that a printer is selected, sets the paper size, and submits image files to the driver's
 * EPrintManager with itself as the listener. A counter of outstanding jobs rises for each
 * submitted file and falls in onPrintFinished. The progress dialog closes and one toast appears
 * only when the counter reaches zero. Any nonzero result in the batch makes that toast report
 * failure.
 */
package com.galdaria.epson.activity.print;

import android.content.Context;
import android.widget.Toast;

import com.epson.isv.eprinterdriver.Ctrl.EPSetting;
import com.epson.isv.eprinterdriver.Ctrl.EPrintManager;
import com.epson.isv.eprinterdriver.Ctrl.IPrintListener;
import com.galdaria.epson.dialog.CustomProgressDialog;

import java.util.List;

/**
 * 打印：检查是否选择了打印机，设置纸张，把图片交给选中的打印机
 */
public class EpsonPrintManager implements IPrintListener {

	private Context context;
	private EPrintManager epManager;
	private CustomProgressDialog progressDialog;
	// 尚未结束的打印任务数
	private int jobs = 0;
	private boolean failed = false;

	public EpsonPrintManager(Context context) {
		this.context = context;
		epManager = EPrintManager.instance();
	}

	// 打印机状态：-1 表示还没有选择打印机
	public int printState() {
		if (EPSetting.instance().getSelEpsPrinter() == null) {
			Toast.makeText(context, "请先在打印机设置中选择打印机", Toast.LENGTH_LONG).show();
			return -1;
		}
		return 0;
	}

	// 纸张尺寸：0 = A4，10 = 6寸，28 = 7寸
	public void printSetting(int paperSize) {
		EPSetting.instance().setMediaSize(paperSize);
	}

	public void setprogressDialog(CustomProgressDialog progressDialog) {
		this.progressDialog = progressDialog;
	}

	// 每张图片打印一份
	public void start(List<String> paths) {
		showProgress();
		// The count is raised before any job is submitted, so a callback arriving during the loop
		// does not see zero while files remain.
		jobs += paths.size();
		for (String path : paths) {
			epManager.startPrint(path, 1, this);
		}
	}

	// 一张图片打印 copies 份
	public void start(String path, int copies) {
		showProgress();
		jobs++;
		epManager.startPrint(path, copies, this);
	}

	private void showProgress() {
		if (progressDialog != null) {
			progressDialog.show();
			progressDialog.setContent("正在打印...");
		}
	}

	@Override
	public void onPrintFinished(int result) {
		jobs--;
		if (result != 0) {
			failed = true;
		}
		if (jobs == 0) {
			if (progressDialog != null) {
				progressDialog.hide();
			}
			Toast.makeText(context, failed ? "打印失败" : "打印完成", Toast.LENGTH_SHORT).show();
			// Reset so the next batch starts without an earlier failure.
			failed = false;
		}
	}
}
