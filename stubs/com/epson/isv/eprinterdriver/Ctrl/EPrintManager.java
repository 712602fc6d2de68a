/*
 * 替身（不是打印机厂商的 SDK）：打印机 SDK 中 com.epson.isv.eprinterdriver.Ctrl.EPrintManager 的替代，
 * 代替一台局域网打印机：
 *  - findPrinter “找到”系统属性 smartprint.printers 列出的打印机（逗号分隔的型号名，
 *    如 -Dsmartprint.printers="EP-A,EP-B"；未设置时找不到打印机），在主线程上回调 ISearchPrinterListener；
 *  - startPrint “打印”：把任务的文件按份数复制到系统属性 smartprint.printout 指定的文件夹
 *    （默认 java.io.tmpdir/smartprint-printout），文件名为 序号_原文件名，
 *    并在该文件夹的 jobs.txt 追加一行：序号、打印机型号、纸张尺寸、原文件路径。
 */
package com.epson.isv.eprinterdriver.Ctrl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.epson.isv.eprinterdriver.Common.EpsPrinter;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class EPrintManager {
	private static EPrintManager instance;

	private final List<ISearchPrinterListener> searchListeners = new ArrayList<ISearchPrinterListener>();
	private Handler searchHandler;
	private int jobCount;

	public static synchronized EPrintManager instance() {
		if (instance == null) {
			instance = new EPrintManager();
		}
		return instance;
	}

	/** 替身不需要加载驱动库 */
	public void initEscprLib(Context context, String libPath, String libName) {
	}

	public void addSearchListener(ISearchPrinterListener listener) {
		searchListeners.add(listener);
	}

	/** 在主线程上报告开始、每台打印机、结束；timeout（秒）不影响替身 */
	public void findPrinter(int timeout) {
		cancelFindPrinter();
		searchHandler = new Handler(Looper.getMainLooper());
		final List<ISearchPrinterListener> listeners = new ArrayList<ISearchPrinterListener>(searchListeners);
		searchHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ISearchPrinterListener listener : listeners) {
					listener.onSearchBegin();
				}
			}
		});
		for (String name : System.getProperty("smartprint.printers", "").split(",")) {
			final String modelName = name.trim();
			if (modelName.isEmpty()) {
				continue;
			}
			searchHandler.post(new Runnable() {
				@Override
				public void run() {
					EpsPrinter printer = new EpsPrinter(modelName);
					for (ISearchPrinterListener listener : listeners) {
						listener.onFindPrinter(printer);
					}
				}
			});
		}
		searchHandler.post(new Runnable() {
			@Override
			public void run() {
				for (ISearchPrinterListener listener : listeners) {
					listener.onSearchFinished(0);
				}
			}
		});
	}

	/** 取消尚未回调的搜索结果 */
	public void cancelFindPrinter() {
		if (searchHandler != null) {
			searchHandler.removeCallbacksAndMessages(null);
			searchHandler = null;
		}
	}

	/** 把文件交给选中的打印机；结束后在主线程上回调 listener */
	public void startPrint(String filePath, int copies, final IPrintListener listener) {
		EPSetting setting = EPSetting.instance();
		int result = 0;
		if (setting.getSelEpsPrinter() == null) {
			result = -1;
		} else {
			File source = new File(filePath);
			File folder = new File(System.getProperty("smartprint.printout",
					new File(System.getProperty("java.io.tmpdir"), "smartprint-printout").getPath()));
			try {
				folder.mkdirs();
				for (int i = 0; i < copies; i++) {
					jobCount++;
					Files.copy(source.toPath(), new File(folder, jobCount + "_" + source.getName()).toPath(),
							StandardCopyOption.REPLACE_EXISTING);
					FileWriter log = new FileWriter(new File(folder, "jobs.txt"), true);
					log.write(jobCount + "\t" + setting.getSelEpsPrinter().getModelName() + "\t"
							+ setting.getMediaSize() + "\t" + filePath + "\n");
					log.close();
				}
			} catch (IOException e) {
				result = -1;
			}
		}
		final int printResult = result;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onPrintFinished(printResult);
			}
		});
	}
}
