// Stand-in for the app's backend server: its update-check page (cvId=710091), on data/update.json.
package com.lorrazo.stubserver;

import org.json.JSONObject;

public final class UpdatePage {
    private UpdatePage() {
    }

    /** {"UPDATEINFO":{...}} when the client's P_CURVER is older than the latest version, else {}. */
    static JSONObject handle(Request req) throws Exception {
        JSONObject out = new JSONObject();
        JSONObject info = updateInfo(req, req.addparam("P_CURVER"));
        return info == null ? out : out.put("UPDATEINFO", info);
    }

    /**
     * data/update.json ({"MINVER","VERSIONSTR" (a number),"DESCRIB","UPDATEURL" (a path under
     * data/files/)}) with UPDATEURL made absolute, if VERSIONSTR is above curVer (compared as
     * doubles, as the app does); null if curVer is up to date. The login page may send it as well.
     */
    public static JSONObject updateInfo(Request req, String curVer) throws Exception {
        JSONObject u = req.server.readJson("update.json");
        if (u == null || !(toDouble(u.getString("VERSIONSTR")) > toDouble(curVer))) return null;
        String url = u.getString("UPDATEURL");
        return url.contains("://") ? u : u.put("UPDATEURL", req.baseUrl + url.replaceFirst("^/", ""));
    }

    private static double toDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
