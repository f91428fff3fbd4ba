/*
 * Fields are final and package-private; HttpRequestTask sends a null value as empty.
 */
package kr.co.sysavan.sspatcher;

/**
 * One request parameter.
 */
public class NameValuePair {
	final String name;
	final String value;

	public NameValuePair(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
