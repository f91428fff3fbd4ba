/*
 * Turns one server reply into exactly one SetMetaListener call, always passing the caller's tag
 * back.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONObject;

class SetMetaCallback implements ResponseListener {
	final SSApi ssApi;
	final String getkey;
	final SetMetaListener client;
	final String tag;

	SetMetaCallback(SSApi ssApi, String getkey, SetMetaListener client, String tag) {
		this.ssApi = ssApi;
		this.getkey = getkey;
		this.client = client;
		this.tag = tag;
	}

	@Override
	public void onResponse(boolean success, String v) {
		if (success && v != null) {
			try {
				// The listener gets the value the response holds under getkey.
				JSONObject obj = new JSONObject(v);
				// optString with a null default passes null when the key is missing, yet still
				// reports success.
				client.onSetMeta(true, obj.optString(getkey, null), tag);
				return;
			} catch (Exception e) {
				// do nothing
			}
		}

		// Reached on a failed request or on a reply that is not a JSON object.
		client.onSetMeta(false, null, tag);
	}
}
