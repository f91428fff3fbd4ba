/*
 * Callback with a single success flag for a payment result.
 */
package kr.co.sysavan.sspatcher;

public interface PaymentListener {
	void onPayment(boolean success);
}
