package com.nornetia.gameplus.api.impl.network;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 在后台线程执行请求
 */
public class GLRequestExecutor {

	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "GLRequest");
			t.setDaemon(true);
			return t;
		}
	});

	public static void doAsync(Runnable request) {
		executor.execute(request);
	}
}
