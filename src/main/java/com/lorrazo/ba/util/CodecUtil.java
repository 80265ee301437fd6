/*
 * Turns text and bytes into lowercase hex: digest and hex back both hash methods, encode xors
 * before hexing, and randomString draws each character from 36 lowercase letters and digits.
 */
package com.lorrazo.ba.util;

import java.security.MessageDigest;
import java.security.SecureRandom;

/** Hashing and encoding helpers for ids. */
public final class CodecUtil {
	private static final String HEX = "0123456789abcdef";
	private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyz";

	/** The text xor-ed with the key, as hex. */
	public static String encode(String text, String key) {
		// getBytes here uses the platform default charset, unlike hashString, which uses UTF-8.
		byte[] b = text.getBytes();
		byte[] k = key.getBytes();
		// The key repeats over the text: with a 3-byte key, the text byte at index 4 is xored with
		// the key byte at index 1.
		for (int i = 0; i < b.length; i++) b[i] ^= k[i % k.length];
		return hex(b);
	}

	/** SHA-1 of the text's UTF-8 bytes, 40 hex digits. */
	public static String hashString(String s) {
		return digest("SHA-1", s.getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}

	/** MD5 of the bytes, 32 hex digits. */
	public static String hashBytes(byte[] b) {
		return digest("MD5", b);
	}

	public static String randomString(int len) {
		SecureRandom r = new SecureRandom();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) sb.append(CHARS.charAt(r.nextInt(CHARS.length())));
		return sb.toString();
	}

	private static String digest(String alg, byte[] b) {
		try {
			return hex(MessageDigest.getInstance(alg).digest(b));
		} catch (Exception e) {
			// An unknown algorithm is wrapped as CtRuntimeException, so callers handle no checked
			// exception.
			throw new CtRuntimeException(e);
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		// Each byte gives two digits, high nibble first; & 15 drops the sign bits, so byte 0xA5
		// gives "a5".
		for (byte x : b) sb.append(HEX.charAt((x >> 4) & 15)).append(HEX.charAt(x & 15));
		return sb.toString();
	}
}
