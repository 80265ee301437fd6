/*
 * encrypt returns the 40 lowercase hex digits of CodecUtil.hashString; format trims and
 * lowercases, and a null input gives an empty string.
 */
package com.lorrazo.ba.util;

/**
 * The password as the login request sends it with encrypt=2: a one-way hash, so what is kept for
 * auto login can't be read back. format is idempotent, since a kept password is formatted again.
 */
public final class PasswordUtil {
	public static String encrypt(String password) throws Exception {
		return CodecUtil.hashString(password);
	}

	public static String format(String encrypted) {
		return encrypted == null ? "" : encrypted.trim().toLowerCase();
	}
}
