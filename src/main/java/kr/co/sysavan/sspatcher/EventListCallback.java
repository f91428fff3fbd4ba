/*
 * Parses the event list reply as a JSON array and passes on only the events a player may still
 * apply for. A body that is not a JSON array reports failure with null.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONArray;
import org.json.JSONObject;

class EventListCallback implements ResponseListener {
	final SSApi ssApi;
	final EventListListener client;

	EventListCallback(SSApi ssApi, EventListListener client) {
		this.ssApi = ssApi;
		this.client = client;
	}

	@Override
	public void onResponse(boolean success, String v) {
		if (success && v != null) {
			try {
				JSONArray events = new JSONArray(v);
				JSONArray validEvents = new JSONArray();
				if (events != null) {
					for (int i = 0; i < events.length(); i++) {
						// Entries that are not objects give null and are skipped. For example,
						// allow_multiple false with applied_count 1 is dropped, while
						// applied_count 0 or a missing count keeps the event.
						JSONObject e = events.optJSONObject(i);
						// 이벤트는 allow_multiple 값이 true 인 경우
						// 혹은 applied_count 값이 0인 경우에 한해서만
						// 노출시킨다.
						if (e != null && (e.optBoolean("allow_multiple", false)
								|| e.optInt("applied_count", 0) == 0)) {
							validEvents.put(e);
						}
					}

					client.onEventList(true, validEvents);
					return;
				}
			} catch (Exception e) {
				// do nothing
			}
		}

		client.onEventList(false, null);
	}
}
