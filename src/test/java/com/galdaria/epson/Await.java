/*
 * Polls a condition until it holds or millis pass, calling StandIn.settle(100) between checks. On
 * timeout it returns quietly, so callers must assert afterwards.
 */
package com.galdaria.epson;

import java.util.function.BooleanSupplier;

/** 等到条件成立（最多 millis 毫秒），其间让主线程处理网络应答 */
public class Await {

	public static void until(BooleanSupplier condition, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
			StandIn.settle(100);
		}
	}
}
