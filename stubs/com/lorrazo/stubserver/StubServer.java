// Stand-in for the app's backend server (ct/utf8cv.nx, ct/cvt.nx, ct/ctlogin.nx, logout.nx, files),
// working on its own data files under stubs/data/ (system property stubserver.data to move them).
//
// Usage: StubServer s = StubServer.start(0); ... "127.0.0.1:" + s.getPort() ...; s.stop();
//   or   java com.lorrazo.stubserver.StubServer [port]   (default 8080; logs to stdout)
//
// An area adds its pages in its own class of this package, e.g. TaxiPages.register(StubServer s),
// called from start() below, with:
//   s.cv("710121", req -> ...)     page ct/utf8cv.nx?cvId=710121
//   s.cv("710001/9", req -> ...)   ct/utf8cv.nx?cvId=710001&type=9 (a "cvId/type" key wins over "cvId")
//   s.cvt("610151", req -> ...)    list ct/cvt.nx?cvtid=610151: returns the whole table; see cvtList
//   s.route("/ct/ctlogin.nx", req -> ...)   any other path (exact match)
// Without a registered page: CV pages come from data/cv/<WMCV_ENNAME addparam>.json or
// data/cv/<cvId>.json (the reply as is), CVT lists from data/cvt/<cvtid>.json
// ({"CVT_TITLE":..,"colNameList":[..],"itemList":[[..]],"wmParams":{..},"filter":{"P_X":"COL"}}),
// other paths from data/files/<path>. Errors are {"resultCode":"-1","errorMsg":..} with HTTP 200.
// CV and CVT replies carry "hash"; a request whose hash param equals it gets {"resultCode":"55555"}.
// A page reads req.param(..) (query + form), req.addparam("P_X"), req.session (JSESSIONID; .user is
// the logged-in name, .data per client), req.setCookie("MX", v), req.requireLogin(), req.server
// (.state shared map, .readJson(rel), .sms(phone, text) to the log, .log(line)); it throws an
// exception (message = errorMsg) or returns StubServer.error(msg) to fail. logout.nx (clears
// session.user) and cvId 710091 (UpdatePage) are built in; re-registering a key replaces a page.
package com.lorrazo.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    private final Map<String, Page> cvPages = new ConcurrentHashMap<>();
    private final Map<String, Page> cvtPages = new ConcurrentHashMap<>();
    private final Map<String, Page> routes = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<String> log = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final ExecutorService pool;
    /** The data folder (stubs/data). */
    public final File dataDir;
    /** Shared state of the pages (users, SMS codes, ...), kept while the server runs. */
    public final Map<String, Object> state = new ConcurrentHashMap<>();

    private StubServer(int port) throws IOException {
        dataDir = new File(System.getProperty("stubserver.data", "stubs/data"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
    }

    public static StubServer start(int port) {
        try {
            StubServer s = new StubServer(port);
            s.cv("710091", UpdatePage::handle);
            s.route("/logout.nx", req -> {
                req.session.user = null;
                return new JSONObject();
            });
            // Areas register their pages here, one line each, e.g. TaxiPages.register(s);
            AccountPages.register(s);
            TaxiPages.register(s);
            TaxiMapPages.register(s);
            MorePages.register(s);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        s.log("listening on 127.0.0.1:" + s.getPort() + ", data " + s.dataDir.getAbsolutePath());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public void cv(String key, Page p) {
        cvPages.put(key, p);
    }

    public void cvt(String id, Page p) {
        cvtPages.put(id, p);
    }

    public void route(String path, Page p) {
        routes.put(path, p);
    }

    public void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println("[stub-server] " + line);
    }

    /** The lines logged so far. */
    public List<String> logLines() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** A text message to a phone: the phone is a device, so the message goes to the log. */
    public void sms(String phone, String text) {
        log("SMS to " + phone + ": " + text);
    }

    /** A file of the data folder; null if the name leaves it or no such file exists. */
    public File file(String rel) {
        File f = new File(dataDir, rel);
        return rel.contains("..") || !f.isFile() ? null : f;
    }

    /** A JSON object from the data folder, read anew each time; null if there is no such file. */
    public JSONObject readJson(String rel) throws Exception {
        File f = file(rel);
        return f == null ? null : new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    public static JSONObject error(String msg) {
        try {
            return new JSONObject().put("resultCode", "-1").put("errorMsg", msg);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        JSONObject out;
        Request req = null;
        try {
            req = new Request(this, ex);
            log(req.method + " " + ex.getRequestURI());
            Page p = routes.get(req.path);
            if (p == null && !req.path.endsWith(".nx")) {
                sendFile(ex, req.path);
                return;
            }
            req.session = session(req);
            if (p != null) out = run(p, req);
            else if (req.path.equals("/ct/utf8cv.nx")) out = withHash(req, cvPage(req));
            else if (req.path.equals("/ct/cvt.nx")) out = withHash(req, cvtList(req));
            else out = error("no page for " + req.path);
        } catch (Exception e) {
            log("failed: " + e);
            out = error("stand-in server error: " + e);
        }
        if (req != null)
            for (Map.Entry<String, String> c : req.setCookies.entrySet())
                ex.getResponseHeaders().add("Set-Cookie", c.getKey() + "=" + c.getValue() + "; Path=/");
        send(ex, 200, "application/json;charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private Session session(Request req) {
        Session s = sessions.get(String.valueOf(req.cookies.get("JSESSIONID")));
        if (s == null) {
            byte[] b = new byte[12];
            random.nextBytes(b);
            s = new Session(hex(b));
            sessions.put(s.id, s);
            req.setCookie("JSESSIONID", s.id);
        }
        return s;
    }

    private JSONObject run(Page p, Request req) {
        try {
            JSONObject o = p.handle(req);
            return o == null ? new JSONObject() : o;
        } catch (Exception e) {
            log("error: " + e);
            return error(e.getMessage() == null ? e.toString() : e.getMessage());
        }
    }

    private JSONObject cvPage(Request req) throws Exception {
        String id = req.param("cvId"), type = req.param("type");
        Page p = type == null ? null : cvPages.get(id + "/" + type);
        if (p == null) p = cvPages.get(id);
        if (p != null) return run(p, req);
        String enName = req.addparam("WMCV_ENNAME");
        JSONObject page = enName == null || enName.isEmpty() ? null : readJson("cv/" + enName + ".json");
        if (page == null) page = readJson("cv/" + id + ".json");
        return page != null ? page : error("页面不存在: cvId=" + id);
    }

    /**
     * A CVT list: the table of a registered page or data/cvt/<cvtid>.json, its rows kept where
     * each "filter" entry P_X -> COL holds (column COL equals addparam P_X, when P_X is sent and not
     * empty), cut to page "page" (from 1) of "pgsize" rows (0 or none: all rows).
     */
    private JSONObject cvtList(Request req) throws Exception {
        String id = req.param("cvtid");
        Page p = cvtPages.get(id);
        JSONObject table = p != null ? run(p, req) : readJson("cvt/" + id + ".json");
        if (table == null) return error("列表不存在: cvtid=" + id);
        if (table.has("resultCode")) return table;
        JSONArray cols = table.getJSONArray("colNameList"), rows = table.getJSONArray("itemList");
        JSONObject filter = table.optJSONObject("filter");
        List<Object> kept = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            JSONArray row = rows.getJSONArray(i);
            boolean keep = true;
            for (String k : filter == null ? Collections.<String>emptySet() : filter.keySet()) {
                String want = req.addparam(k);
                int c = indexOf(cols, filter.getString(k));
                if (want != null && !want.isEmpty() && c >= 0 && !want.equals(row.optString(c))) keep = false;
            }
            if (keep) kept.add(row);
        }
        int size = toInt(req.param("pgsize"));
        if (size <= 0) size = Math.max(1, kept.size());
        int pageCount = (kept.size() + size - 1) / size;
        int page = Math.max(1, Math.min(toInt(req.param("page")), pageCount));
        List<Object> slice = kept.subList(Math.min((page - 1) * size, kept.size()), Math.min(page * size, kept.size()));
        JSONObject out = new JSONObject(table.toString());
        out.remove("filter");
        return out.put("itemList", new JSONArray(slice)).put("pageCount", pageCount).put("pageSize", size)
                .put("curPageSize", slice.size()).put("pageIndex", page);
    }

    /** Adds "hash" (of the content) to a reply; {"resultCode":"55555"} if the client has it. */
    private static JSONObject withHash(Request req, JSONObject out) throws Exception {
        if (out.has("resultCode")) return out;
        String hash = out.has("hash") ? out.getString("hash")
                : hex(MessageDigest.getInstance("MD5").digest(out.toString().getBytes(StandardCharsets.UTF_8)));
        if (hash.equals(req.param("hash"))) return new JSONObject().put("resultCode", "55555");
        return out.put("hash", hash);
    }

    private void sendFile(HttpExchange ex, String path) throws IOException {
        File f = file("files" + path);
        if (f == null) {
            send(ex, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = path.endsWith(".apk") ? "application/vnd.android.package-archive"
                : URLConnection.guessContentTypeFromName(path);
        send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static int indexOf(JSONArray a, String v) throws JSONException {
        for (int i = 0; i < a.length(); i++) if (a.getString(i).equals(v)) return i;
        return -1;
    }

    static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
