/*
 * init and setListener must be called before execute. doInBackground stores the body in data for
 * getData and always calls the listener afterwards, even after an exception.
 */
package kr.co.sysavan.sspatcher;

import android.app.Application;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL on the executor, then reports the response code, whether the body was read,
 * and whether the active network is Wi-Fi.
 */
public class HttpDownloader extends BackgroundTask {
	String url;
	int connectTimeout;
	int readTimeout;
	DownloadListener listener;
	byte[] data;

	public void init(String url, int connectTimeoutMs, int readTimeoutMs) {
		this.url = url;
		this.connectTimeout = connectTimeoutMs;
		this.readTimeout = readTimeoutMs;
	}

	public void setListener(DownloadListener listener) {
		this.listener = listener;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	protected void doInBackground() {
		// Stays -1 when no response arrives, for example after a connect timeout.
		int code = -1;
		boolean success = false;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			try {
				code = conn.getResponseCode();
				// getInputStream throws for error codes such as 404, so code is set but success
				// stays false and data keeps any earlier value.
				data = HttpRequestTask.readAll(conn.getInputStream());
				success = true;
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			Logger.error("HttpDownloader", url, e);
		}
		Application app = AppContextHolder.application;
		listener.onDownloaded(code, success, app != null && NetworkUtils.isWifi(app));
	}
}
