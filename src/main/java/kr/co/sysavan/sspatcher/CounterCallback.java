/*
 * Passes a counter response body to the listener unparsed, together with the counter name the
 * request was built for. A failed or empty response passes null as the value.
 */
package kr.co.sysavan.sspatcher;

class CounterCallback implements ResponseListener {
	final SSApi ssApi;
	final CounterListener client;
	final String counterName;

	CounterCallback(SSApi ssApi, CounterListener client, String counterName) {
		this.ssApi = ssApi;
		this.client = client;
		this.counterName = counterName;
	}

	@Override
	public void onResponse(boolean success, String v) {
		if (success && v != null) {
			client.onCounter(true, counterName, v);
		} else {
			client.onCounter(false, counterName, null);
		}
	}
}
