/*
 * 替身（不是打印机厂商的 SDK）：打印机 SDK 中 com.epson.isv.eprinterdriver.Common.EpsPrinter 的替代，
 * 只有应用用到的成员。表示一台“找到”的打印机。
 */
package com.epson.isv.eprinterdriver.Common;

public class EpsPrinter {
	private final String modelName;

	public EpsPrinter(String modelName) {
		this.modelName = modelName;
	}

	public String getModelName() {
		return modelName;
	}
}
