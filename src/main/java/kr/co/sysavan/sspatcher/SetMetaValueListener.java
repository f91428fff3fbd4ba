/*
 * Callback with a single success flag.
 */
package kr.co.sysavan.sspatcher;

public interface SetMetaValueListener {
	void onSetMetaValue(boolean success);
}
