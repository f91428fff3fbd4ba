/*
 * Callback with a success flag, the value read back and the tag.
 */
package kr.co.sysavan.sspatcher;

public interface SetMetaListener {
	void onSetMeta(boolean success, String value, String tag);
}
