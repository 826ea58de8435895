/*
 * Reads a whole file into one array sized from the file's length when the call starts.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/** Whole-file reads. */
public final class FileUtil {

	public static byte[] readFile(File file) throws IOException {
		byte[] data = new byte[(int) file.length()];
		try (FileInputStream in = new FileInputStream(file)) {
			int done = 0;
			// A read can return fewer bytes than asked, so it loops until full; reaching the end
			// first throws.
			while (done < data.length) {
				int n = in.read(data, done, data.length - done);
				if (n < 0) {
					throw new IOException("short read: " + file);
				}
				done += n;
			}
		}
		return data;
	}
}
