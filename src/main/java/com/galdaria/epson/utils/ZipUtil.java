/*
 * Extracts a zip archive on zip4j's own background thread after validating it and emptying the
 * target directory. A second thread polls the zip4j progress monitor every 100 ms and reports
 * progress, completion or failure to a Handler with the HANDLING, COMPLETED and ERROR codes. An
 * invalid archive is reported by a thrown ZipException, while failures during extraction arrive as
 * ERROR messages.
 */
package com.galdaria.epson.utils;

import android.os.Handler;
import android.os.Message;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import java.io.File;

/**
 * 解压缩（zip4j）
 */
public class ZipUtil {

	/** 解压中，arg1 为完成的百分比 */
	public static final int HANDLING = 10001;
	/** 解压完成 */
	public static final int COMPLETED = 10002;
	/** 解压失败，obj 为错误信息 */
	public static final int ERROR = 10003;

	/**
	 * 在后台解压 zipFile 到 filePath，进度和结果发给 handler
	 * 
	 * @param isDeleteZip 解压成功后是否删除压缩文件
	 */
	public static void unZipFileWithProgress(final File zipFile, String filePath, final Handler handler,
			final boolean isDeleteZip) throws ZipException {
		ZipFile zFile = new ZipFile(zipFile);
		if (!zFile.isValidZipFile()) {
			throw new ZipException("压缩文件不合法，可能已损坏");
		}
		// 目标目录只保留本次解压的内容（编辑页按目录中的文件数读取图层）
		File destDir = new File(filePath);
		// deleteChildren leaves destDir itself in place, and mkdirs then creates it if it did not
		// exist.
		deleteChildren(destDir);
		destDir.mkdirs();

		final ProgressMonitor progressMonitor = zFile.getProgressMonitor();
		// With run-in-thread set, extractAll returns at once and the work goes on in the
		// background, which is why progress is polled below.
		zFile.setRunInThread(true);
		zFile.extractAll(filePath);

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The loop ends once the monitor leaves the busy state and sends about ten
					// messages per second; for example, arg1 is 42 at 42 percent.
					while (progressMonitor.getState() == ProgressMonitor.STATE_BUSY) {
						Message msg = handler.obtainMessage(HANDLING, progressMonitor.getPercentDone(), 0);
						handler.sendMessage(msg);
						Thread.sleep(100);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Interrupted polling still falls through to this result check.
				if (progressMonitor.getResult() == ProgressMonitor.RESULT_SUCCESS) {
					if (isDeleteZip) {
						zipFile.delete();
					}
					handler.sendEmptyMessage(COMPLETED);
				} else {
					Throwable e = progressMonitor.getException();
					// Falls back to a generic message when the monitor recorded no exception.
					Message msg = handler.obtainMessage(ERROR, e != null ? e.getMessage() : "解压失败");
					handler.sendMessage(msg);
				}
			}
		}).start();
	}

	/**
	 * Empties dir recursively, depth first, so each subdirectory is emptied before it is deleted;
	 * a missing dir makes listFiles return null and is left alone.
	 */
	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteChildren(file);
			}
			file.delete();
		}
	}
}
