/*
 * Package-private, so only this package's tasks call it.
 */
package kr.co.sysavan.sspatcher;

/**
 * Gets the result of one HttpRequestTask: success with the body, or false with null.
 */
interface ResponseListener {
	void onResponse(boolean success, String body);
}
