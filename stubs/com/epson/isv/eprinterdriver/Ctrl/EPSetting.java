/*
 * 替身（不是打印机厂商的 SDK）：打印机 SDK 中 com.epson.isv.eprinterdriver.Ctrl.EPSetting 的替代。
 * 保存选中的打印机和纸张尺寸（应用的 paperSize：0 = A4，10 = 6 寸，28 = 7 寸）。
 */
package com.epson.isv.eprinterdriver.Ctrl;

import com.epson.isv.eprinterdriver.Common.EpsPrinter;

public class EPSetting {
	private static EPSetting instance;

	private EpsPrinter selEpsPrinter;
	private int mediaSize;

	public static synchronized EPSetting instance() {
		if (instance == null) {
			instance = new EPSetting();
		}
		return instance;
	}

	public void setSelEpsPrinter(EpsPrinter printer) {
		selEpsPrinter = printer;
	}

	public EpsPrinter getSelEpsPrinter() {
		return selEpsPrinter;
	}

	public void setMediaSize(int mediaSize) {
		this.mediaSize = mediaSize;
	}

	public int getMediaSize() {
		return mediaSize;
	}
}
