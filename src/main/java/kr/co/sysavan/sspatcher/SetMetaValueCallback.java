/*
 * Reports whether a meta value write succeeded. It is true only when the response body is JSON
 * with success set to true, and any exception during parsing reports false.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONObject;

class SetMetaValueCallback implements ResponseListener {
	final SSApi ssApi;
	final SetMetaValueListener client;

	SetMetaValueCallback(SSApi ssApi, SetMetaValueListener client) {
		this.ssApi = ssApi;
		this.client = client;
	}

	@Override
	public void onResponse(boolean success, String v) {

		try {
			JSONObject obj = new JSONObject(v);
			if (success && v != null && obj.optBoolean("success", false)) {
				client.onSetMetaValue(true);
				return;
			}
		} catch (Exception e) {
			// do nothing
		}

		client.onSetMetaValue(false);
	}
}
