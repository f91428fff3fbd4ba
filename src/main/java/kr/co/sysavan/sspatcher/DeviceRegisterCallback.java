/*
 * Handles the device registration reply. It parses the issued keys, name and realm into the shared
 * SSApi fields and stores them in preferences, so a later registerDevice call can skip the
 * network. It then reports success and whether the player is new.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONException;
import org.json.JSONObject;

class DeviceRegisterCallback implements ResponseListener {
	final SSApi ssApi;
	final RegisterListener client;

	DeviceRegisterCallback(SSApi ssApi, RegisterListener client) {
		this.ssApi = ssApi;
		this.client = client;
	}

	@Override
	public void onResponse(boolean success, String v) {
		if (success && v != null) {

			JSONObject obj = null;
			boolean newPlayer = false;

			try {
				obj = new JSONObject(v);

				// 발급받은 정보가 담겨온다.
				ssApi.publicKey = obj.optString("public_key");
				ssApi.privateKey = obj.optString("private_key");
				ssApi.playerName = obj.optString("name");
				ssApi.realm = obj.optString("realm");

				// optBoolean gives false when new is missing.
				newPlayer = obj.optBoolean("new");

			} catch (JSONException e) {
				// Only the JSONObject constructor can throw here, so on a parse error no SSApi
				// field has changed and the flow falls through to the false, false report.
				obj = null;
				e.printStackTrace();
			}

			if (obj != null) {
				// 여기서 캐시를 해주자

				// 자기가 필요한 public_key, private_key, realm, name 을 preference 에 저장한다.
				ssApi.putPreference("SSAPI_PUBLIC_KEY", ssApi.publicKey);
				ssApi.putPreference("SSAPI_PRIVATE_KEY", ssApi.privateKey);
				ssApi.putPreference("SSAPI_REALM", ssApi.realm);
				ssApi.putPreference("SSAPI_PLAYER_INFO_NAME", ssApi.playerName);


				client.onRegistered(true, newPlayer);
				return;
			}

		}

		client.onRegistered(false, false);
	}
}
