// Stand-in for the app's backend server: one page (a CV page, a CVT list or a path) of the stand-in.
package com.lorrazo.stubserver;

import org.json.JSONObject;

/**
 * Answers one request with a JSON object. A thrown exception becomes
 * {"resultCode":"-1","errorMsg":<its message>}. A CVT page returns the table
 * ({"colNameList":[..],"itemList":[[..]], optional CVT_TITLE, wmParams, filter}); the server pages it.
 */
public interface Page {
    JSONObject handle(Request req) throws Exception;
}
