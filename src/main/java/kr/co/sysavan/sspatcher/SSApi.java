package kr.co.sysavan.sspatcher;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Shared entry point for server calls. Each request method first checks the network and, if there
 * is none, reports failure to its listener at once; otherwise it sends through HttpRequestTask on
 * the shared executor. The session (public key, private key, realm, name) is kept both in fields
 * and in preferences.
 */
public class SSApi {

	private static SSApi instance = null;

	private static Handler mainHandler = new Handler();

	// 로그태그
	private static String logTag = "ssapi";

	// preference id
	private static String preferenceName = "SSApiPreference";

	String publicKey = null;
	String privateKey = null;

	String playerName = null;
	private String userId = null;
	String realm = null;

	// 어플리케이션
	private Application application = null;

	// 서버의 base url
	private String baseUrl = null;

	public SSApi() {
		baseUrl = System.getProperty("ssapi.baseUrl", "https://api.example");
	}

	/**
	 * One instance is created on the first call and reused after that.
	 */
	public static SSApi getInstance() {
		if (SSApi.instance == null) {
			SSApi.instance = new SSApi();
		}

		return SSApi.instance;
	}

	/**
	 * Set this before any preference or network call. Without it, getPreference returns the
	 * default and putPreference and removePreference do nothing.
	 */
	public void setApplication(Application app) {
		application = app;
	}


	/**
	 * Preference 에 저장된 값을 리턴한다.<br/>
	 * <br/>
	 * @param key 항목 구분
	 * @param def 값이 없을 때 리턴할 기본값
	 * @return 저장된 값, 없으면 def
	 */
	public String getPreference(String key, String def) {
		// Returns def when no application is set or when the key is absent.
		String ret = def;

		if (application != null) {
			SharedPreferences pref = application.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if (pref != null) {
				ret = pref.getString(key, def);
			}
		}

		return ret;
	}


	/**
	 * Preference 에 값을 저장한다.<br/>
	 */
	public void putPreference(String key, String val) {

		if (application != null) {
			SharedPreferences pref = application.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if (pref != null) {
				Editor edit = pref.edit();

				if (edit != null) {
					edit.putString(key, val);
					// commit writes synchronously, so the value is stored before this method
					// returns.
					edit.commit();
				}
			}
		}

	}


	/**
	 * Preference 에서 해당 키의 값을 지운다.
	 */
	public void removePreference(String key) {
		if (application != null) {
			SharedPreferences pref = application.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
			if (pref != null) {

				// When the key is absent, no editor is opened and nothing is written.
				if (pref.contains(key)) {
					Editor edit = pref.edit();

					if (edit != null) {
						edit.remove(key);
						edit.commit();
					}
				}

			}
		}


	}


	/**
	 * 디바이스 키로 플레이어를 등록한다.<br/>
	 * <br/>
	 * 외부에서 접근할때는 새로 등록된 플레이어인지, 이미 등록된 플레이어인지 알려고 할 필요가 없음.<br/>
	 * 두 경우 서버에서는 동일 식별자를 리턴하고, 이에 따라 다른 API 를 사용할 수 있으므로<br/>
	 * 두 기능이 합쳐져 있음.<br/>
	 * <br/>
	 * 플레이어 등록이후 콜백이 호출될 때는 local preference에 값이 설정이 되고,<br/>
	 * 		RegisterListener 내의 value payload에 값이 true로 넘어온다.<br/>
	 * 동일 값으로 또다시 호출될 때는 local preference에 정보가 오래 남아 있으므로 <br/>
	 * 		이 메소드 호출후 동일 유저로 정상 호출되었다면<br/>
	 * 		RegisterListener 내의 value payload에 값이 false로 넘어오게 된다.<br/>
	 * <br/>
	 * @param realm 플레이어를 연결하는 field
	 * @param listener 플레이어 등록결과를 듣는 콜백
	 */
	public void registerDevice(String realm, RegisterListener listener) {

		// A cached session needs all three of public key, private key and realm. If any one is
		// missing, registration goes to the server.
		String checkPublicKey = getPreference("SSAPI_PUBLIC_KEY", null);
		String checkPrivateKey = getPreference("SSAPI_PRIVATE_KEY", null);
		String checkRealm = getPreference("SSAPI_REALM", null);

		// 이미 세션 정보가 있으므로 성공 처리한다. 비네트워크 모드이므로, 이미 등록된 플레이어임을 명시한다.
		if (checkPublicKey != null && checkPrivateKey != null && checkRealm != null) {
			// 내부에서 사용할 키는 지금 값으로 적용한다.
			publicKey = checkPublicKey;
			privateKey = checkPrivateKey;
			// Realm is taken from the stored value. The realm argument is only used when
			// registering with the server.
			this.realm = checkRealm;
			playerName = getPreference("SSAPI_PLAYER_INFO_NAME", null);

			Logger.log(logTag, "Already registered. Call listener with local data, user_id=" + playerName);
			// Reports success with newPlayer false, and needs no network.
			listener.onRegistered(true, false);
		}
		else {

			// 네트워크 되나 체크
			if (! NetworkUtils.isNetworkAvailable(application)) {
				// 실패. 플레이어 정보가 없을 수도 있고 기타 문제로 실패
				listener.onRegistered(false, false);
				// Offline with no cached session always fails.
				return;
			}


			// 디바이스 id 를 요청해서 저장해두자.
			String deviceId = getPreference("SSAPI_DEVICE_ID", null);

			// The device id is generated once and then reused. clearSession does not remove it, so
			// later registrations send the same id.
			if (deviceId == null) {
				deviceId = DeviceIds.getDeviceId(application.getApplicationContext());
				// 이후에 재활용
				putPreference("SSAPI_DEVICE_ID", deviceId);

			}


			String postQueryString = "";
			List<NameValuePair> nameValuePairs = null;
			try {
				postQueryString = String.format("%s/player/register/", baseUrl);

				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new NameValuePair("realm", realm));
				nameValuePairs.add(new NameValuePair("device_id", deviceId));
			} catch (Exception e) {
				// 예외 처리 방법?
			}



			// 응답 콜백에서 발급받은 키를 저장한다.
			HttpRequestTask task = new HttpRequestTask(this);
			// DeviceRegisterCallback stores the keys the server issues.
			task.setRequest(postQueryString, nameValuePairs, new DeviceRegisterCallback(this, listener));
			task.execute(ExecutorProvider.getExecutor());
		}
	}


	public void registerFacebook(String realm, String userId, String token, String clientId, RegisterListener listener) {

		String checkPublicKey = getPreference("SSAPI_PUBLIC_KEY", null);
		String checkPrivateKey = getPreference("SSAPI_PRIVATE_KEY", null);
		String checkRealm = getPreference("SSAPI_REALM", null);

		// The cached path also needs the stored Facebook user id, which only
		// FacebookRegisterCallback writes. A session from registerDevice alone still goes to the
		// server here.
		String facebookUserId = getPreference("SSAPI_FACEBOOK_USERID", null);

		// 이미 필요한 세션 정보와 유저가 있으므로, 성공처리한다.. 새로 유저를 가져오는 것이 아니므로, 이미 등록된 플레이어임을 명시한다.
		if (checkPublicKey != null && checkPrivateKey != null && checkRealm != null && facebookUserId != null) {

			publicKey = checkPublicKey;
			privateKey = checkPrivateKey;
			this.realm = checkRealm;
			playerName = getPreference("SSAPI_PLAYER_INFO_NAME", null);

			Logger.log(logTag, "Already registered. Call listener with local data, user_id=" + playerName);
			listener.onRegistered(true, false);
		}
		else {
			// 네트워크 되나 체크
			if (! NetworkUtils.isNetworkAvailable(application)) {
				// 실패처리
				Logger.log(logTag, "network is not activated.");
				listener.onRegistered(false, false);
				return;
			}


			// 디바이스 id 를 요청해서 저장해두자.
			String deviceId = getPreference("SSAPI_DEVICE_ID", null);

			if (deviceId == null) {
				deviceId = DeviceIds.getDeviceId(application.getApplicationContext());

				// 이후에 재활용
				putPreference("SSAPI_DEVICE_ID", deviceId);

			}
			Logger.log(logTag, String.format("device id = %s", deviceId));

			String postQueryString = "";
			List<NameValuePair> nameValuePairs = null;
			try {
				postQueryString = String.format("%s/player/connect/facebook/register/", baseUrl);

				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new NameValuePair("realm", realm));
				nameValuePairs.add(new NameValuePair("user_id", userId));
				nameValuePairs.add(new NameValuePair("access_token", token));
				nameValuePairs.add(new NameValuePair("client_id", clientId));
			} catch (Exception e) {
				// 예외 처리 방법?
			}


			// 응답 콜백에서 발급받은 키를 저장한다.
			HttpRequestTask task = new HttpRequestTask(this);
			task.setRequest(postQueryString, nameValuePairs, new FacebookRegisterCallback(this, userId, listener));
			task.execute(ExecutorProvider.getExecutor());
		}
	}


	public void registerKakao(String realm, String userId, String token, String clientId, String version, RegisterListener listener) {

		String checkPublicKey = getPreference("SSAPI_PUBLIC_KEY", null);
		String checkPrivateKey = getPreference("SSAPI_PRIVATE_KEY", null);
		String checkRealm = getPreference("SSAPI_REALM", null);

		// Same as registerFacebook, but the extra condition is the stored Kakao user id.
		String kakaoUserId = getPreference("SSAPI_KAKAO_USERID", null);

		// 이미 필요한 세션 정보와 유저가 있으므로, 성공처리한다.. 새로 유저를 가져오는 것이 아니므로, 이미 등록된 플레이어임을 명시한다.
		if (checkPublicKey != null && checkPrivateKey != null && checkRealm != null && kakaoUserId != null) {

			publicKey = checkPublicKey;
			privateKey = checkPrivateKey;
			this.realm = checkRealm;
			playerName = getPreference("SSAPI_PLAYER_INFO_NAME", null);

			Logger.log(logTag, "Already registered. Call listener with local data, user_id=" + playerName);
			listener.onRegistered(true, false);
		}
		else {
			// 네트워크 되나 체크
			if (! NetworkUtils.isNetworkAvailable(application)) {
				// 실패처리
				listener.onRegistered(false, false);
				return;
			}


			// 디바이스 id 를 요청해서 저장해두자.
			String deviceId = getPreference("SSAPI_DEVICE_ID", null);

			if (deviceId == null) {
				deviceId = DeviceIds.getDeviceId(application.getApplicationContext());

				// 이후에 재활용
				putPreference("SSAPI_DEVICE_ID", deviceId);

			}

			String postQueryString = "";
			List<NameValuePair> nameValuePairs = null;
			try {
				postQueryString = String.format("%s/player/connect/kakao/register/", baseUrl);

				nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new NameValuePair("realm", realm));
				nameValuePairs.add(new NameValuePair("user_id", userId));
				nameValuePairs.add(new NameValuePair("access_token", token));
				nameValuePairs.add(new NameValuePair("client_id", clientId));
				// sdkver carries the version argument.
				nameValuePairs.add(new NameValuePair("sdkver", version));
			} catch (Exception e) {
				// 예외 처리 방법?
			}



			// 응답 콜백에서 발급받은 키를 저장한다.
			HttpRequestTask task = new HttpRequestTask(this);
			task.setRequest(postQueryString, nameValuePairs, new KakaoRegisterCallback(this, userId, listener));
			task.execute(ExecutorProvider.getExecutor());
		}
	}


	/**
	 * 플레이어 meta 에 항목을 기록한다.<br/>
	 * <br/>
	 * @param key 기록 할 키
	 * @param value 기록 할 값
	 * @param tag 응답 콜백에 넣어 올 태그
	 * @param getkey 요청 콜백에 넣어 올 키. 여기서 주어지면 이걸 우선 사용한다.
	 * @param operator 연산자 (옵셔널)
	 * @param listener 항목 기록 콜백
	 */
	public void setPlayerMeta(String key, String value, String tag, String getkey, String operator, SetMetaListener listener) {

		// 네트워크 되나 체크
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 시나리오 필요?
			listener.onSetMeta(false, null, tag);
			return;
		}


		String postQueryString = "";
		List<NameValuePair> nameValuePairs = null;
		try {
			postQueryString = String.format("%s/player/set_meta/", baseUrl);

			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new NameValuePair("value", value));
			// Writes send private_key. Reads (getPlayerMeta, getEvents) send public_key instead.
			nameValuePairs.add(new NameValuePair("private_key", privateKey));
			nameValuePairs.add(new NameValuePair("key", key));

			// _tag is sent only when non-blank. The callback still receives tag exactly as given.
			if (tag != null && tag.trim().length() > 0) {
				nameValuePairs.add(new NameValuePair("_tag", tag));
			}

			// getkey (리턴될 키) 는 인자로 넣어주면 접속할때 그 키를 사용하고, 안 넣어주면 파라미터 key 를 명시한다.
			getkey = (getkey == null || getkey.trim().length() <= 0) ? key : getkey;

			// operator 는 옵셔널로, 주어진 경우에만 추가한다.
			if (operator != null && operator.trim().length() > 0) {
				nameValuePairs.add(new NameValuePair("operator", operator));
			}

			// getkey falls back to key when null or blank. For example, key "score" with getkey "
			// " sends getkey "score", and that same value goes to SetMetaCallback.
			nameValuePairs.add(new NameValuePair("getkey", getkey));



		} catch (Exception e) {
			listener.onSetMeta(false, null, tag);
			return;
		}


		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(postQueryString, nameValuePairs, new SetMetaCallback(this, getkey, listener, tag));
		task.execute(ExecutorProvider.getExecutor());

	}


	/**
	 * Same endpoint as setPlayerMeta, without tag, getkey or operator. Only a boolean reaches the
	 * listener.
	 */
	public void setPlayerMetaValue(String key, String value, SetMetaValueListener listener) {

		// 네트워크 되나 체크
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 시나리오 필요?
			listener.onSetMetaValue(false);
			return;
		}


		String postQueryString = "";
		List<NameValuePair> nameValuePairs = null;
		try {
			postQueryString = String.format("%s/player/set_meta/", baseUrl);

			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new NameValuePair("value", value));
			nameValuePairs.add(new NameValuePair("private_key", privateKey));
			nameValuePairs.add(new NameValuePair("key", key));



		} catch (Exception e) {
			listener.onSetMetaValue(false);
			return;
		}


		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(postQueryString, nameValuePairs, new SetMetaValueCallback(this, listener));
		task.execute(ExecutorProvider.getExecutor());

	}

	public void getPlayerMeta(String key, GetMetaListener listener) {
		// 네트워크 되나 체크
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 시나리오 필요?
			listener.onGetMeta(false, null);
			return;
		}

		// 쿼리를 조립하자
		String queryString = String.format("%s/player/get_meta?public_key=%s&key=%s", baseUrl, publicKey, key);

		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(queryString, null, new GetMetaCallback(this, listener));
		task.execute(ExecutorProvider.getExecutor());

	}


	/**
	 * 카카오 자료실에 접촉해서 해당 키의 값을 응답한다.<br/>
	 * <br/>
	 * @param userId 카카오 유저 id 문자열
	 * @param clientId 카카오 클라이언트 id 문자열
	 * @param key 필요한 meta 정보
	 * @param tag 응답 콜백에 넣어 올 태그
	 * @param listener 응답 콜백
	 */
	public void getKakaoMeta(String userId, String clientId, String key, String tag, MetaListener listener) {

		// 네트워크 되나 체크
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 처리
			listener.onMeta(false, null, tag);
			return;
		}


		// 빌드할 변수들
		String postQueryString = "";
		List<NameValuePair> nameValuePairs = null;
		try {
			postQueryString = String.format("%s/player/connect/kakao/meta/", baseUrl);

			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new NameValuePair("key", key));
			nameValuePairs.add(new NameValuePair("user_id", userId));
			nameValuePairs.add(new NameValuePair("client_id", clientId));

			if (tag != null && tag.trim().length() > 0) {
				nameValuePairs.add(new NameValuePair("_tag", tag));
			}
		} catch (Exception e) {
			listener.onMeta(false, null, tag);
			return;
		}



		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(postQueryString, nameValuePairs, new GetKakaoMetaCallback(this, listener, tag));
		task.execute(ExecutorProvider.getExecutor());

	}


	/**
	 * 페이스북 자료실에 접촉해서 해당 키의 값을 응답한다.<br/>
	 * <br/>
	 * @param userId 페이스북 유저 id 문자열
	 * @param clientId 클라이언트 id 문자열
	 * @param key 필요한 meta 정보
	 * @param tag 응답 콜백에 넣어 올 태그
	 * @param listener 응답 콜백
	 */
	public void getFacebookMeta(String userId, String clientId, String key, String tag, MetaListener listener) {

		// 네트워크 되나 체크
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 처리
			listener.onMeta(false, null, tag);
			return;
		}


		// 빌드할 변수들
		String postQueryString = "";
		List<NameValuePair> nameValuePairs = null;
		try {
			postQueryString = String.format("%s/player/connect/facebook/meta/", baseUrl);

			nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new NameValuePair("key", key));
			nameValuePairs.add(new NameValuePair("user_id", userId));
			nameValuePairs.add(new NameValuePair("client_id", clientId));

			if (tag != null && tag.trim().length() > 0) {
				nameValuePairs.add(new NameValuePair("_tag", tag));
			}
		} catch (Exception e) {
			listener.onMeta(false, null, tag);
			return;
		}



		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(postQueryString, nameValuePairs, new GetFacebookMetaCallback(this, listener, tag));
		task.execute(ExecutorProvider.getExecutor());

	}


	public void applyForEvent(int eventId, ApplyEventListener listener) {

		// 네트워크 되나 체크
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 처리
			listener.onApplyEvent(false, 0);
			return;
		}

		// tz_offset 추가.
		final int offset = TimeZone.getDefault().getRawOffset() / 1000;
		// getRawOffset is in milliseconds and leaves out daylight saving. For UTC+9: 32400000 /
		// 1000 = 32400, sent as "+32400"; for UTC-5, "-18000".
		final String stringOffset = String.format(Locale.US,"%+d", offset);

		// 빌드할 변수들
		String queryString = String.format(Locale.US, "%s/event/apply/?private_key=%s&event_id=%d&tz_offset=%s", baseUrl, privateKey, eventId, stringOffset);


		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(queryString, null, new ApplyEventCallback(this, listener));
		task.execute(ExecutorProvider.getExecutor());
	}



	/**
	 * 현재 realm 에 한해서 이벤트 정보를 가져오는 함수<br/>
	 * @param all 모든 이벤트를 가져올지 여부
	 * @param listener 콜백 리스너
	 */

	public void getEvents(boolean all, EventListListener listener) {

		// 네트워크 되나 체크
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 처리
			listener.onEventList(false, null);
			return;
		}


		// tz_offset 추가.
		final int offset = TimeZone.getDefault().getRawOffset() / 1000;
		// Same offset rule as applyForEvent.
		final String stringOffset = String.format(Locale.US,"%+d", offset);

		// 빌드할 변수들
		String queryString = String.format("%s/event/?public_key=%s&realm=%s&tz_offset=%s&all=%s", baseUrl, publicKey, realm, stringOffset, String.valueOf(all));


		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(queryString, null, new EventListCallback(this, listener));
		task.execute(ExecutorProvider.getExecutor());

	}

	public void incrementCounter(String name, int value, String title, String password, IncrementCounterListener listener) {
		// 네트워크 되나 체크
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 시나리오 필요?
			listener.onIncrementCounter(false, name, null);
			return;
		}

		// 쿼리를 조립하자
		String queryString = String.format("%s/counter/%s", baseUrl, name);

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Locale.US keeps the digits ASCII.
		nameValuePairs.add(new NameValuePair("value", String.format(Locale.US, "%d", value)));
		// title and password are left out only when null. Unlike _tag, an empty string is still
		// sent.
		if (title != null)
			nameValuePairs.add(new NameValuePair("title", title));
		if (password != null)
			nameValuePairs.add(new NameValuePair("password", password));

		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(queryString, nameValuePairs, new IncrementCounterCallback(this, listener, name));
		task.execute(ExecutorProvider.getExecutor());
	}

	public void getCounter(String name, CounterListener listener) {
		// 네트워크 되나 체크
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 시나리오 필요?
			listener.onCounter(false, name, null);
			return;
		}

		// 쿼리를 조립하자
		String queryString = String.format("%s/counter/%s", baseUrl, name);

		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(queryString, null, new CounterCallback(this, listener, name));
		task.execute(ExecutorProvider.getExecutor());
	}

	/**
	 * 결재 완료 된 사실을 서버에 기록하기 위한 메소드.
	 * @param user_id 유저 id
	 * @param client_id 클라이언트 id
	 * @param platform 결제 플랫폼
	 * @param os 결제 일 때 사용된 OS
	 * @param price 결제 가격
	 * @param currency 결제 통화
	 * @param countryIso 국가 코드
	 * @param lis 호출 완료 된 후 불릴 리스너
	 */
	public void requestKakaoPayment(String user_id, String client_id, String platform, String os, String price, String currency, String countryIso, PaymentListener lis) {
		// The listener gets only a boolean. KakaoPaymentCallback needs "success": true in the
		// response.
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 시나리오 필요?
			lis.onPayment(false);
			return;
		}

		String url;
		List<NameValuePair> nvp;
		try {
			url = String.format("%s/player/connect/kakao/payment/", baseUrl);
			nvp = new ArrayList<NameValuePair>();
			nvp.add(new NameValuePair("user_id", user_id));
			nvp.add(new NameValuePair("client_id", client_id));
			nvp.add(new NameValuePair("platform", platform));
			nvp.add(new NameValuePair("os", os));
			nvp.add(new NameValuePair("price", price));
			nvp.add(new NameValuePair("currency", currency));
			nvp.add(new NameValuePair("country_iso", countryIso));
		} catch (Exception e) {
			lis.onPayment(false);
			return;
		}

		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(url, nvp, new KakaoPaymentCallback(this, lis));
		task.execute(ExecutorProvider.getExecutor());
	}

	/**
	 * Clears the fields and the stored session together with both linked user ids. SSAPI_DEVICE_ID
	 * and the application are kept.
	 */
	public void clearSession() {

		publicKey = null;
		privateKey = null;
		playerName = null;
		userId = null;
		realm = null;

		removePreference("SSAPI_PUBLIC_KEY");
		removePreference("SSAPI_PRIVATE_KEY");
		removePreference("SSAPI_REALM");
		removePreference("SSAPI_PLAYER_INFO_NAME");
		removePreference("SSAPI_KAKAO_USERID");
		removePreference("SSAPI_FACEBOOK_USERID");

	}

	public String getPrivateKey() {
		// Falls back to the stored key while the field is null, for example before any register
		// call in this process.
		return privateKey == null ? getPreference("SSAPI_PRIVATE_KEY", null) : privateKey;
	}


	public String getPlayerName() {
		// Same fallback as getPrivateKey.
		return playerName == null ? getPreference("SSAPI_PLAYER_INFO_NAME", null) : playerName;
	}


	public void clearPlayerMeta(String key, String tag, ClearMetaListener listener) {

		// 네트워크 되나 체크
		if (! NetworkUtils.isNetworkAvailable(application)) {
			// 실패 시나리오 필요?
			listener.onClearMeta(false, tag);
			return;
		}

		// Sent as private_key and key, plus _tag only when non-blank.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		nameValuePairs.add(new NameValuePair("private_key", privateKey));
		nameValuePairs.add(new NameValuePair("key", key));

		if (tag != null && tag.trim().length() > 0) {
			nameValuePairs.add(new NameValuePair("_tag", tag));
		}


		String postQueryString = String.format("%s/player/clear_meta/", baseUrl);


		HttpRequestTask task = new HttpRequestTask(this);
		task.setRequest(postQueryString, nameValuePairs, new ClearMetaCallback(this, listener, tag));
		task.execute(ExecutorProvider.getExecutor());

	}

}
