/*
 * Holds one key in a static field shared by the whole process.
 */
package com.lorrazo.ba.net;

/** The key of the current app session, cleared at each start. */
public final class Session {
	public static String sessionKey = "";
}
