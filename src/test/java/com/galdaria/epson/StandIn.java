package com.galdaria.epson;

import android.os.Looper;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试与启动命令共用：启动替身服务器并让 smartprint.server 指向它；等待网络应答并空转主线程。
 */
public class StandIn {

	private static String base;

	public static synchronized String startServer() throws Exception {
		if (base == null) {
			base = com.galdaria.standin.StandInServer.start(0);
			System.setProperty("smartprint.server", base);
		}
		return base;
	}

	/** 在 millis 毫秒内反复空转主线程，让后台线程的应答送达。 */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
