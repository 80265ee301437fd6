/*
 * Loads one cell-view record for a cvId/itemId pair on top of CtDataLoader. getDataUrl builds the
 * request from the cell-view URL, the ids, ctAction and extra parameters, signing it when
 * required. doGetCtNetJsonData fetches JSON through HttpClientUtil, cached in ctsys_cv under
 * "cvId=<id>", and parseJsonData splits the reply into dataMap, paraMap and purviewMap. The cache
 * is used only when ctAction is null, View or CellClick. checkPurviews later shows or hides field
 * views according to purviewMap.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;
import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.ValueUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CvDataLoader extends CtDataLoader {
    public static final String CV_CACHE_TABLENAME = "ctsys_cv";
    /**
     * Set by init, and replaced by a positive CELLVIEWID from a parsed reply.
     */
    public int cvId = 0;
    /**
     * -1 until set; sent as itemId in the URL and replaced by a positive ID from the reply.
     */
    public int itemId = -1;
    /**
     * Null, View and CellClick allow cached data; any other action always goes to the network.
     */
    public String ctAction = null;
    public Map<String, Object> purviewMap = null;
    public String modifySession_Data = null;

    public CvDataLoader() {
        super();
        this.cacheTableName = CV_CACHE_TABLENAME; //缺省的Cache表
    }
    public void init(Context ctx, int cvId) {
        super.init(ctx, cvId);
        this.cvId = cvId;
    }

    @Override
    public boolean tryLoadFromCache() {
        if (ctAction == null || ctAction.equals("View") || ctAction.equals("CellClick")) {
            return super.tryLoadFromCache();
        }
        return false;
    }

    /**
     * Uses the same key as doGetCtNetJsonData; for cvId 7 that is "cvId=7", which does not include
     * itemId.
     */
    public static void removeCacheOfCvId(final int cvId) {
        String cvCacheType = getCvCacheType(cvId);
        CtDataLoader.removeCacheOfDataId(CV_CACHE_TABLENAME, cvCacheType);
    }

    public static String getCvCacheType(final int cvId) {
        return "cvId=" + Integer.toString(cvId);
    }

    public void loadData(int itemId) {
        this.itemId = itemId;
        loadData();
    }

    public void refreshData(int itemId) {
        this.itemId = itemId;
        refreshData();
    }

    @Override
    public JSONObject doGetCtNetJsonData() {
        String urlWmSrc = getDataUrl();
        queryingUrl = urlWmSrc;
        // Passed as the refresh type: 5 normally, 4 in refresh mode, and 0 when the URL is already
        // signed with verifyCode.
        int unsignedRefreshType = 5;
		if (refreshMode) unsignedRefreshType = 4;
        int refreshType = urlWmSrc.indexOf("&verifyCode=") >= 0 ? 0 : unsignedRefreshType;
		// Example: ctAction "View" with no POST parameters uses cacheExpireTm; ctAction "Save", or
		// any POST parameter, gives 0.
		long cacheTime = (ctAction == null || ctAction.equals("View") || ctAction.equals("CellClick")) && (postParams == null || postParams.size()<=0) ? cacheExpireTm : 0;
		return HttpClientUtil.loadJsonWithRelogin(CV_CACHE_TABLENAME, getCvCacheType(cvId), urlWmSrc, postParams, UserApp.getInstance(), cacheTime, refreshType);
    }

    @Override
    public void parseJsonData(JSONObject ret) throws JSONException {
        // Every derived field is reset first so a reply missing a key can't leave the previous
        // reply's value behind.
        dataMap.clear(); paraMap = null; purviewMap = null; modifySession_Data = null; errorMessage = null;
        hashVal = getJSONString(ret, "hash"); dataName = getJSONString(ret, "CV_CELLVIEWNAME"); resultCode = getJSONString(ret, "resultCode"); modifySession_Data = getJSONString(ret, "ModifySession_Data");
        // Header keys are removed so jsonToMap copies only record fields into dataMap.
        ret.remove("hash"); ret.remove("CV_CELLVIEWNAME"); ret.remove("resultCode"); ret.remove("ModifySession_Data");
        ValueUtil.jsonToMap(ret,dataMap);
        if (dataMap.containsKey("CV_PARAMMAP")) {
            paraMap = (Map)dataMap.get("CV_PARAMMAP");
            dataMap.remove("CV_PARAMMAP");
        }
        int id = ValueUtil.IntConverter.toInt(dataMap.get("ID"));
        if (id > 0) itemId = id;
        if (paraMap != null) {
            int cvId=ValueUtil.IntConverter.toInt(paraMap.get("CELLVIEWID"));
            if (cvId > 0) this.cvId = cvId;
            String cvName=ValueUtil.toStr(paraMap.get("CELLVIEWNAME"));
            if (cvName!=null && cvName.length() > 0) dataName = cvName;
            // Checked after dataMap's ID, so a positive ID in paraMap wins.
            id = ValueUtil.IntConverter.toInt(paraMap.get("ID"));
            if (id > 0) itemId = id;
        }
        addExtraParams(false);
        //--权限数据
        if (this.dataMap.containsKey("WF_PURVIEW")) {
            purviewMap = (Map)dataMap.get("WF_PURVIEW");
            dataMap.remove("WF_PURVIEW");
        }
    }

    public String getDataUrl() {
        // Example: cvId 12, itemId -1, ctAction "Edit" appends "&cvId=12&itemId=-1&ctAction=Edit";
        // ctAction is appended without encoding.
        String urlWmSrc = UserApp.getWmCvUrl() + "&cvId=" + Integer.toString(cvId) + "&itemId=" + Integer.toString(itemId);
        if (ctAction!=null && ctAction.length()>0) urlWmSrc += "&ctAction=" + ctAction;
        String xtraParams = extraParams == null ? "" : extraParams;
        if (xtraParams != null && xtraParams.length() > 0) {
            // After special values are expanded, each name=value piece is decoded and then encoded
            // again, so a value that arrives already encoded is not encoded twice. Empty pieces
            // are dropped, and pieces without '=' after the first character are kept as they are,
            // e.g. "a=1&&flag" becomes "&a=1&flag".
            xtraParams = CtActEnvHelper.checkSpecValueEx(theCtx, xtraParams, this, null, true);
            String prms[] = xtraParams.split("&");
            xtraParams = "";
            for (String s : prms) {
            	if (s.length()==0) continue;
            	int eq = s.indexOf('=');
            	if (eq > 0) {
            		String n = s.substring(0, eq);
            		String v = HttpClientUtil.urlEncode(HttpClientUtil.urlDecode(s.substring(eq+1)));
            		xtraParams += "&"+n +"=" + v;
            	}
            	else {
            		xtraParams += "&"+s;
            	}
            }
        }
        urlWmSrc += xtraParams;
        // The signature covers the complete URL, extra parameters included, and is appended last;
        // doGetCtNetJsonData looks for it to pick refresh type 0.
        if (needVerifyCode || "1".equals(HttpClientUtil.getUrlParam(urlWmSrc, "needVerifyCode"))) {
            String verifyCode = HttpClientUtil.computeUrlSign(urlWmSrc);
            urlWmSrc += "&verifyCode=" + verifyCode;
        }
        return urlWmSrc;
    }

    @Override
    public String getCurTitle() {
    	// Title order: dataMap TITLE, then paraMap PARAM_WMCV_TITLE, then dataName.
    	String rslt = null;
    	if (dataMap!=null) {
    		rslt = (String)dataMap.get("TITLE");
    	}
        if ((rslt == null || rslt.length() == 0) && paraMap != null) {
            rslt = (String)paraMap.get("PARAM_WMCV_TITLE");
        }
        if (rslt == null || rslt.length() == 0) rslt = dataName;
        return rslt;
    }
    
	@Override
	public void initLoaderParams(final Context ctx, Map<String, String> loaderParams) {
		String sCvId = loaderParams.get("cvId");
		String sItemId = loaderParams.get("itemId");
		int cvId=ValueUtil.IntConverter.toInt(sCvId);
		// A cvId parameter that converts to 0 or less keeps the current cvId when that is
		// positive; if the result is still 0 it becomes -1. itemId changes only when the itemId
		// parameter is present.
		if (cvId <= 0 && this.cvId > 0) cvId = this.cvId;
		if (cvId == 0) cvId = -1;
		init(ctx, cvId);
		if (sItemId!=null) itemId = ValueUtil.IntConverter.toInt(sItemId);
		if (loaderParams.get("ctAction")!=null) {
			String ca = loaderParams.get("ctAction");
			if (ca.length()>0) ctAction = ca;
		}
		super.initLoaderParams(ctx, loaderParams);
	}


	/**
	 * A purview value of 0 or less hides the field's view (GONE) and a positive value shows it;
	 * entries whose view id is not positive or not found under theView are skipped.
	 */
	public void checkPurviews(View theView, Map<String, Object> dataMap) {
        if (theView == null || purviewMap == null || purviewMap.size() == 0) return;
        for (String itemName: purviewMap.keySet()) {
            int viewId = getFieldViewId(itemName);
            View v = null;
            if (viewId > 0) v = theView.findViewById(viewId);
            if (v == null) continue;
            int purval = ValueUtil.IntConverter.toInt(purviewMap.get(itemName));
            if (purval<=0) {
                v.setVisibility(View.GONE);
            }
            else {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

}
