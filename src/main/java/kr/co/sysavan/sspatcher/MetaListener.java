/*
 * Callback with a success flag, a meta string and the caller's tag.
 */
package kr.co.sysavan.sspatcher;

public interface MetaListener {
	void onMeta(boolean success, String meta, String tag);
}
