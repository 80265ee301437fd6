// Stand-in for the app's backend server: the pages of the more screen: the ads (cvt 16953 with
// P_TYPE 2, on data/ads.json; other types are the notices of data/cvt/16953.json), the ad-click
// log (cvId 19302), the user's messages (cvId 19303, on data/messages.txt; reading them marks them
// read) and the count of unread ones (cvId 19304, which the main screen polls).
package com.lorrazo.stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class MorePages {
    private MorePages() {
    }

    static void register(StubServer s) {
        s.cvt("16953", MorePages::adsOrNotices);
        s.cv("19302", MorePages::adClick);
        s.cv("19303", MorePages::messages);
        s.cv("19304", MorePages::newMessageCount);
    }

    /** P_TYPE 2: the ads, "{server}" in their cells made the server's root; else the notices. */
    static JSONObject adsOrNotices(Request req) throws Exception {
        String rel = "2".equals(req.addparam("P_TYPE")) ? "ads.json" : "cvt/16953.json";
        JSONObject table = req.server.readJson(rel);
        if (table == null) return StubServer.error("列表不存在: " + rel);
        return new JSONObject(table.toString().replace("{server}", req.baseUrl));
    }

    /** Logs a click on an ad (P_ADV_ID, P_ADV_NAME, P_ADV_URL, P_DEVICE_ID, P_VIEW_TIME ...). */
    static JSONObject adClick(Request req) throws Exception {
        if (req.addparam("P_ADV_ID") == null || req.addparam("P_ADV_ID").isEmpty()) throw new Exception("缺少广告编号");
        req.server.log("ad click: " + new JSONObject(req.addparams));
        return new JSONObject();
    }

    /** {"TITLE","DataBand_MsgList":[{ID,TIME,TITLE,CONTENT}]}: the messages, newest first; now read. */
    static JSONObject messages(Request req) throws Exception {
        String user = req.requireLogin();
        JSONArray list = new JSONArray();
        List<String[]> rows = TaxiPages.rows(req.server, "messages.txt");
        Collections.reverse(rows);
        for (String[] m : rows) {
            list.put(new JSONObject().put("ID", m[0]).put("TIME", m[1]).put("TITLE", m[2]).put("CONTENT", m[3]));
            read(req, user).add(m[0]);
        }
        return new JSONObject().put("TITLE", "我的消息").put("DataBand_MsgList", list);
    }

    /** {"NEW_MSG_COUNT": the messages the logged-in user has not read; 0 for a guest}. */
    static JSONObject newMessageCount(Request req) throws Exception {
        int n = 0;
        if (req.session.user != null)
            for (String[] m : TaxiPages.rows(req.server, "messages.txt"))
                if (!read(req, req.session.user).contains(m[0])) n++;
        return new JSONObject().put("NEW_MSG_COUNT", String.valueOf(n));
    }

    @SuppressWarnings("unchecked")
    private static Set<String> read(Request req, String user) {
        return (Set<String>) req.server.state.computeIfAbsent("messagesRead." + user, k -> ConcurrentHashMap.newKeySet());
    }
}
