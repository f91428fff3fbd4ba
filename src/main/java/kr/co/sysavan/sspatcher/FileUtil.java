/*
 * Writes the whole array to the file, replacing its contents, and closes the stream even when
 * writing throws.
 */
package kr.co.sysavan.sspatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

	public static void writeBytes(File file, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}
}
