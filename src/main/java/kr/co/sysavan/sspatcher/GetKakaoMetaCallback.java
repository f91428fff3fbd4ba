/*
 * Reports a Kakao meta lookup. When the reply parses, the listener gets the reserialized JSON and
 * the tag the server echoed back. Otherwise it gets null and the requested tag.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONObject;

class GetKakaoMetaCallback implements ResponseListener {
	final SSApi ssApi;
	final String tag;
	final MetaListener client;

	GetKakaoMetaCallback(SSApi ssApi, MetaListener client, String tag) {
		this.ssApi = ssApi;
		this.client = client;
		this.tag = tag;
	}

	@Override
	public void onResponse(boolean success, String v) {
		if (success && v != null) {

			try {
				JSONObject obj = new JSONObject(v);

				// An empty string is used when the server omits _tag.
				String t = obj.optString("_tag", "");
				client.onMeta(true, obj.toString(), t);
				return;

			} catch (Exception e) {
				// do nothing
			}

		}

		client.onMeta(false, null, tag);
	}
}
