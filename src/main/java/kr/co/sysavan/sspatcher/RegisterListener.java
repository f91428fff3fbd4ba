/*
 * Callback with a success flag and whether the player is new.
 */
package kr.co.sysavan.sspatcher;

public interface RegisterListener {
	void onRegistered(boolean success, boolean newPlayer);
}
