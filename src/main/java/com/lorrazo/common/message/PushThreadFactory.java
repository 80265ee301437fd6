/*
 * Names threads "NtPushService #1", "#2" and so on; the AtomicInteger keeps the numbers unique
 * across concurrent callers.
 */
package com.lorrazo.common.message;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Numbered threads for the push service's jobs. */
final class PushThreadFactory implements ThreadFactory {
	private final AtomicInteger count = new AtomicInteger(1);

	@Override
	public final Thread newThread(Runnable r) {
		return new Thread(r, "NtPushService #" + count.getAndIncrement());
	}
}
