// Stand-in for the speech SDK's (iFlytek MSC) file, byte and URL helpers, which can't be had.
package com.iflytek.msc.a;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;

public final class f {
	private static final Random random = new Random();

	/** The 4-byte int (network byte order) at pos. */
	public static int a(byte[] data, int pos) {
		return ((data[pos] & 0xff) << 24) | ((data[pos + 1] & 0xff) << 16) | ((data[pos + 2] & 0xff) << 8)
				| (data[pos + 3] & 0xff);
	}

	/** The bytes of the file, or null if it can't be read. */
	public static byte[] a(String path) {
		try {
			return Files.readAllBytes(new File(path).toPath());
		} catch (IOException e) {
			g.a(e.toString());
			return null;
		}
	}

	/** Writes the bytes to the file. */
	public static void a(byte[] data, String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(data);
		} catch (IOException e) {
			g.a(e.toString());
		}
	}

	/** A random int from min (included) to max (excluded). */
	public static int a(int min, int max) {
		return min + random.nextInt(max - min);
	}

	/** The url with the parameter string appended (unchanged when it is empty); the flag is not used here. */
	public static String b(String url, String param, boolean flag) {
		if (param == null || param.length() == 0)
			return url;
		return url + (url.indexOf('?') < 0 ? "?" : "&") + param;
	}
}
