/*
 * setRequest must run before execute. doInBackground writes the form body if there is one, reads
 * the reply only for a 2xx code, and always ends with exactly one listener call.
 */
package kr.co.sysavan.sspatcher;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * One server call: a GET when params is null, else a form-encoded UTF-8 POST. An HTTP 2xx gives
 * onResponse(true, body) and any failure onResponse(false, null), on the executor's thread.
 */
class HttpRequestTask extends BackgroundTask {
	final SSApi ssApi;
	String url;
	List<NameValuePair> params;
	ResponseListener listener;

	HttpRequestTask(SSApi ssApi) {
		this.ssApi = ssApi;
	}

	void setRequest(String url, List<NameValuePair> params, ResponseListener listener) {
		this.url = url;
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected void doInBackground() {
		String body = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// Ten seconds each to connect and to read; a timeout throws and ends as a failure.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (params != null) {
					StringBuilder form = new StringBuilder();
					for (NameValuePair pair : params) {
						if (form.length() > 0) {
							form.append('&');
						}
						// Each name and value is URL-encoded, and a null value is sent as empty;
						// for example a=1 and b="x y" give "a=1&b=x+y".
						form.append(URLEncoder.encode(pair.name, "UTF-8")).append('=')
								.append(URLEncoder.encode(pair.value == null ? "" : pair.value, "UTF-8"));
					}
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
				}
				int code = conn.getResponseCode();
				// A non-2xx code leaves body null, so the listener gets false and the error body
				// is never read.
				if (code >= 200 && code < 300) {
					body = new String(readAll(conn.getInputStream()), "UTF-8");
				}
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Logger.error("ssapi", url, e);
			body = null;
		}
		listener.onResponse(body != null, body);
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// Loops until read returns -1 at end of stream, appending each chunk of up to 8 KB in
			// order.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// The stream is closed whether reading succeeds or throws.
			in.close();
		}
	}
}
