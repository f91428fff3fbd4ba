/*
 * Reports the result of recording a Kakao payment as one flag. It is true only when the body
 * parses as JSON whose success field is true.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONObject;

class KakaoPaymentCallback implements ResponseListener {

    final SSApi ssApi;
    final PaymentListener client;

    KakaoPaymentCallback(SSApi ssApi, PaymentListener client) {
        this.ssApi = ssApi;
        this.client = client;
    }

    @Override
    public void onResponse(boolean success, String v) {
        try {
            // Any exception while parsing falls through the catch to the false report.
            JSONObject obj = new JSONObject(v);
            if (success && v != null && obj.optBoolean("success", false)) {
                client.onPayment(true);
                return;
            }
        } catch (Exception e) {
            // do nothing
        }

        client.onPayment(false);
    }
}
