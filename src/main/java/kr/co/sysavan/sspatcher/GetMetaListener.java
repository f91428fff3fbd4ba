/*
 * Callback with a success flag and the response body text.
 */
package kr.co.sysavan.sspatcher;

public interface GetMetaListener {
	void onGetMeta(boolean success, String body);
}
