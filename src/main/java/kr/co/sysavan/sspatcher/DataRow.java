/*
 * Holds one value column read as text; only this package can construct it.
 */
package kr.co.sysavan.sspatcher;

/**
 * One row of SSInterProcessDataProvider's table.
 */
public class DataRow {
	public final String value;

	DataRow(String value) {
		this.value = value;
	}
}
