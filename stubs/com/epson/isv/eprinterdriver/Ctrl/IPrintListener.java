/*
 * 替身（不是打印机厂商的 SDK）：打印结束的回调，EPrintManager.startPrint 在主线程上回调。
 * result 为 0 表示打印任务已交给“打印机”，其他值表示失败。
 */
package com.epson.isv.eprinterdriver.Ctrl;

public interface IPrintListener {
	void onPrintFinished(int result);
}
