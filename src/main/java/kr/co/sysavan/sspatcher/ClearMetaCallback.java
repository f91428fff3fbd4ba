package kr.co.sysavan.sspatcher;

class ClearMetaCallback implements ResponseListener {
	final SSApi ssApi;
	final ClearMetaListener client;
	final String tag;

	ClearMetaCallback(SSApi ssApi, ClearMetaListener client, String tag) {
		this.ssApi = ssApi;
		this.client = client;
		this.tag = tag;
	}

	@Override
	public void onResponse(boolean success, String v) {
		// The listener receives the requested tag, not one read from the response; a failed clear
		// reports false.
		if (success && v != null) {
			client.onClearMeta(true, tag);
		} else {
			client.onClearMeta(false, tag);
		}
	}
}
