// Stand-in for the app's backend server: one request as the pages of the stand-in see it.
package com.lorrazo.stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    public final StubServer server;
    public final String method, path;
    /** Query and form-body parameters, decoded; the first value of a repeated name. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** {@code addparam=P_X:v} (repeated) and {@code addparam_P_X=v}, as P_X -> v. */
    public final Map<String, String> addparams = new LinkedHashMap<>();
    /** Cookies the client sent (ET, MX, JSESSIONID). */
    public final Map<String, String> cookies = new LinkedHashMap<>();
    /** The raw request body (UTF-8). */
    public final String body;
    /** This client's session; created (and its cookie set) on the client's first request. */
    public Session session;
    /** The server root as the client reached it, e.g. "http://127.0.0.1:8080/". */
    public final String baseUrl;
    final Map<String, String> setCookies = new LinkedHashMap<>();

    Request(StubServer server, HttpExchange ex) throws IOException {
        this.server = server;
        method = ex.getRequestMethod();
        path = ex.getRequestURI().getPath();
        body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        baseUrl = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        parse(ex.getRequestURI().getRawQuery());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.contains("x-www-form-urlencoded")) parse(body);
        String c = ex.getRequestHeaders().getFirst("Cookie");
        if (c != null) {
            for (String p : c.split(";")) {
                int i = p.indexOf('=');
                if (i > 0) cookies.put(p.substring(0, i).trim(), p.substring(i + 1).trim());
            }
        }
    }

    private void parse(String query) {
        if (query == null) return;
        for (String p : query.split("&")) {
            int i = p.indexOf('=');
            if (i <= 0) continue;
            String name = decode(p.substring(0, i)), value = decode(p.substring(i + 1));
            if (name.equals("addparam")) {
                int c = value.indexOf(':');
                addparams.put(c < 0 ? value : value.substring(0, c), c < 0 ? "" : value.substring(c + 1));
            } else if (name.toLowerCase().startsWith("addparam_")) {
                addparams.put(name.substring("addparam_".length()), value);
            } else {
                params.putIfAbsent(name, value);
            }
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String addparam(String name) {
        return addparams.get(name);
    }

    /** Sends a cookie with the reply, e.g. setCookie("MX", token) on login. */
    public void setCookie(String name, String value) {
        setCookies.put(name, value);
    }

    /** The logged-in user name; throws the error that makes the app log in again if none. */
    public String requireLogin() throws Exception {
        String u = session.user;
        if (u == null) throw new Exception("未登录，请重新登录");
        return u;
    }
}
