/*
 * Holds the base URL of the single local server the tests share, which is started lazily. settle
 * lets the main Looper catch up with real time.
 */
package com.galdaria.epson;

import android.os.Looper;

import com.galdaria.standin.StandInServer;

import java.io.File;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * 测试与启动命令共用：在 smartprint.server（pom 中为 127.0.0.1 上预留的端口）启动替身服务器；等待网络应答并空转主线程。
 */
public class StandIn {

	private static String base;

	public static synchronized String startServer() throws Exception {
		if (base == null) {
			// The port comes from the smartprint.server URL, and files are served from
			// stubs/server/data.
			int port = new java.net.URL(System.getProperty("smartprint.server")).getPort();
			base = StandInServer.start(port, new File("stubs/server/data")).getBaseUrl();
		}
		return base;
	}

	/** 在 millis 毫秒内让主线程的时钟随真实时间前进，后台线程的应答与延时消息得以送达。 */
	public static void settle(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			// Each round advances the main Looper's clock by 50 ms and then sleeps 50 ms, so
			// settle(100) runs about two rounds.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
