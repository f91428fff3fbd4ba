/*
 * Single-method callback receiving a success flag and an int count.
 */
package kr.co.sysavan.sspatcher;

public interface ApplyEventListener {
	void onApplyEvent(boolean success, int count);
}
