/*
 * Passes every host name check to the default verifier of HttpsURLConnection, fetched at each
 * call, so a changed default is followed.
 */
package com.lorrazo.ba.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/** Checks the host name of an https connection as the platform does. */
final class NetHostnameVerifier implements HostnameVerifier {
	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}
