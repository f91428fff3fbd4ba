/*
 * Subclasses put their work in doInBackground; execute only wraps it in a Runnable, so the
 * executor chooses the thread.
 */
package kr.co.sysavan.sspatcher;

import java.util.concurrent.Executor;

/**
 * Work run once on an executor.
 */
public abstract class BackgroundTask {

	protected abstract void doInBackground();

	public void execute(Executor executor) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doInBackground();
			}
		});
	}
}
