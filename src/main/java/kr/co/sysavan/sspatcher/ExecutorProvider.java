/*
 * A cached pool gives each task an idle thread or a new one, so calls never wait behind each
 * other.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The one executor that the server calls and downloads share.
 */
public class ExecutorProvider {
	private static final Executor executor = Executors.newCachedThreadPool();

	public static Executor getExecutor() {
		return executor;
	}
}
