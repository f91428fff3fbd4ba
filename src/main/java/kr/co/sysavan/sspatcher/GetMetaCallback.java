/*
 * Passes the meta response body to the listener unparsed. If the request failed or returned no
 * body, it reports false with null.
 */
package kr.co.sysavan.sspatcher;

class GetMetaCallback implements ResponseListener {
	final SSApi ssApi;
	final GetMetaListener client;

	GetMetaCallback(SSApi ssApi, GetMetaListener client) {
		this.ssApi = ssApi;
		this.client = client;
	}

	@Override
	public void onResponse(boolean success, String v) {
		if (success && v != null) {
			client.onGetMeta(true, v);
		} else {
			client.onGetMeta(false, null);
		}
	}
}
