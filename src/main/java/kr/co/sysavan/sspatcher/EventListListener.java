/*
 * Callback with a success flag and a JSON array of events.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONArray;

public interface EventListListener {
	void onEventList(boolean success, JSONArray events);
}
