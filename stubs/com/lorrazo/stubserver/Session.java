// Stand-in for the app's backend server: a client session, found by the JSESSIONID cookie.
package com.lorrazo.stubserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Session {
    public final String id;
    /** Whatever the pages keep for this client. */
    public final Map<String, Object> data = new ConcurrentHashMap<>();
    /** The logged-in user name; null when nobody is logged in. */
    public volatile String user;

    Session(String id) {
        this.id = id;
    }
}
