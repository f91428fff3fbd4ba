/*
 * Callback with a success flag, a counter name and a body.
 */
package kr.co.sysavan.sspatcher;

public interface CounterListener {
	void onCounter(boolean success, String name, String body);
}
