/*
 * Handles the Facebook registration reply like device registration. It stores the issued keys,
 * name and realm on SSApi and in preferences. It also saves the Facebook user id given at
 * construction, then reports success and whether the player is new.
 */
package kr.co.sysavan.sspatcher;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookRegisterCallback implements ResponseListener {
	final SSApi ssApi;
	final String userId;
	final RegisterListener client;

	FacebookRegisterCallback(SSApi ssApi, String userId, RegisterListener client) {
		this.ssApi = ssApi;
		this.userId = userId;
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

				newPlayer = obj.optBoolean("new");

			} catch (JSONException e) {
				// A parse failure leaves every SSApi field untouched and ends in the false, false
				// report.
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
				// The user id comes from the request, not the reply. With it stored, a later
				// registerFacebook call finds all four values and returns without the network.
				ssApi.putPreference("SSAPI_FACEBOOK_USERID", userId);


				client.onRegistered(true, newPlayer);
				return;
			}

		}

		client.onRegistered(false, false);
	}
}
