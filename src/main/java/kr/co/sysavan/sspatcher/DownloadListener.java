/*
 * HttpDownloader's result: response code (-1 with no response), success flag and whether Wi-Fi is
 * active.
 */
package kr.co.sysavan.sspatcher;

public interface DownloadListener {
	void onDownloaded(int responseCode, Boolean success, Boolean isWifi);
}
