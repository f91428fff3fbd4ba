/*
 * Callback with a success flag, the counter name and the reply body.
 */
package kr.co.sysavan.sspatcher;

public interface IncrementCounterListener {
	void onIncrementCounter(boolean success, String name, String body);
}
