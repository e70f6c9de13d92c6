/*
 * Static stream helpers: a byte-for-byte file copy through an 8 KB buffer, and a close that
 * accepts null. Both print an IOException instead of throwing it, so callers get no failure
 * signal.
 */
package org.vv.business;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
	/**
	 * 复制文件
	 */
	public static void copy(File src, File dest) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dest);
			byte[] buffer = new byte[8192];
			int len;
			// A read into a non-empty buffer returns -1 only at end of file, so the loop copies
			// the whole file.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭流，流可为null
	 */
	public static void close(Closeable stream) {
		if (stream == null) {
			return;
		}
		try {
			stream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
