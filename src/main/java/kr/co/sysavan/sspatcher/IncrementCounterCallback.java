/*
 * Relays the increment response body unparsed, with the counter name given at construction, so a
 * listener can match replies to counters. Failure sends null as the value.
 */
package kr.co.sysavan.sspatcher;

class IncrementCounterCallback implements ResponseListener {
	final SSApi ssApi;
	final IncrementCounterListener client;
	final String counterName;

	IncrementCounterCallback(SSApi ssApi, IncrementCounterListener client, String counterName) {
		this.ssApi = ssApi;
		this.client = client;
		this.counterName = counterName;
	}

	@Override
	public void onResponse(boolean success, String v) {
		if (success && v != null) {
			client.onIncrementCounter(true, counterName, v);
		} else {
			client.onIncrementCounter(false, counterName, null);
		}
	}
}
