/*
 * Turns the event-apply response into a success flag and an applied count for the listener. Any
 * failure path reports false with a count of 0.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONObject;

class ApplyEventCallback implements ResponseListener {
	final SSApi ssApi;
	final ApplyEventListener client;

	ApplyEventCallback(SSApi ssApi, ApplyEventListener client) {
		this.ssApi = ssApi;
		this.client = client;
	}

	@Override
	public void onResponse(boolean success, String v) {
		if (success && v != null) {

			try {
				JSONObject obj = new JSONObject(v);

				if (obj.optBoolean("success", false)) {
					// optInt gives 0 when count is missing or not numeric, so a success reply
					// without a count reports true with 0.
					int count = obj.optInt("count");
					client.onApplyEvent(true, count);
					return;
				}

			} catch (Exception e) {
				// do nothing
			}

		}

		client.onApplyEvent(false, 0);
	}
}
