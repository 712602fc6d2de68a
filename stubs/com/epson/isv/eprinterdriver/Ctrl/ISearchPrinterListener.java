/*
 * 替身（不是打印机厂商的 SDK）：打印机 SDK 中 com.epson.isv.eprinterdriver.Ctrl.ISearchPrinterListener 的替代。
 * EPrintManager.findPrinter 在主线程上依次回调这三个方法。
 */
package com.epson.isv.eprinterdriver.Ctrl;

import com.epson.isv.eprinterdriver.Common.EpsPrinter;

public interface ISearchPrinterListener {
	void onSearchBegin();

	void onFindPrinter(EpsPrinter printer);

	void onSearchFinished(int factor);
}
