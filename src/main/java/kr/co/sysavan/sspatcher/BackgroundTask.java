package kr.co.sysavan.sspatcher;

import java.util.concurrent.Executor;

/**
 * Work run once on an executor. The params are taken for the callers' form and not used.
 */
public abstract class BackgroundTask {

	protected abstract void doInBackground();

	public void execute(Executor executor, Object... params) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				doInBackground();
			}
		});
	}
}
