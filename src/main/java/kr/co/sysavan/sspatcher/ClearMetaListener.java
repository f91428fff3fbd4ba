/*
 * Single-method callback receiving a success flag and the caller's tag string.
 */
package kr.co.sysavan.sspatcher;

public interface ClearMetaListener {
	void onClearMeta(boolean success, String tag);
}
