/*
 * Loads JSON from a configurable URL (custDataUrl), caching it in the ctsys_cturl table under a
 * "tpId=<n>" key. getDataUrl resolves the URL and appends re-encoded extra parameters and an
 * optional signature; doGetCtNetJsonData records the URL for cancellation and chooses refresh and
 * cache settings. parseJsonData moves metadata keys into fields and copies the remainder into
 * dataMap, and initLoaderParams sets tpId and the URL before the base parameter handling.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.util.CtRuntimeException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CtUrlDataLoader extends CtDataLoader {
	
	public static final String CTURL_CACHE_TABLENAME = "ctsys_cturl";
	public int    tpId = 1;
	public String custDataUrl = null;

	/**
	 * A positive dataId makes doGetCtData fetch from the network instead of using empty data.
	 */
	public CtUrlDataLoader() {
		dataId = tpId;
		cacheTableName = CTURL_CACHE_TABLENAME;
	}
	@Override
	public void init(Context context, int tpId) {
		// Non-positive ids become 1.
		if (tpId<=0) tpId = 1;
		super.init(context, tpId);
		this.tpId = tpId;
	}
	public static void removeCacheOfTpId(int tpId) {
		removeCacheOfDataId(CTURL_CACHE_TABLENAME, getCtUrlCacheType(tpId));
	}
	public static String getCtUrlCacheType(int tpId) {
		return "tpId="+Integer.toString(tpId);
	}
	@Override
	public JSONObject doGetCtNetJsonData() {
		String dataUrl = getDataUrl();
        queryingUrl = dataUrl;
        int refreshType =  refreshMode? 4:5;
        // A signed URL always uses refresh type 0, regardless of refresh.
        if (dataUrl.indexOf("&verifyCode=")>=0) refreshType = 0;
        long cacheTm = cacheExpireTm;
        if (postParams!=null && postParams.size()>0) cacheTm = 0;
        return HttpClientUtil.loadJsonWithRelogin(CTURL_CACHE_TABLENAME,getCtUrlCacheType(tpId),dataUrl,postParams,UserApp.getInstance(), cacheTm,refreshType);
	}

	@Override
	public void parseJsonData(JSONObject jd) throws JSONException {
		dataMap.clear();
		paraMap = null;
		errorMessage = null;
		hashVal = getJSONString(jd,"hash");
		dataName = getJSONString(jd,"CV_CELLVIEWNAME");
		resultCode = getJSONString(jd,"resultCode");
		jd.remove("hash");
		jd.remove("CV_CELLVIEWNAME");
		jd.remove("resultCode");
		jd.remove("ModifySession_Data");
		ValueUtil.jsonToMap(jd, dataMap);
		addExtraParams(false);
	}

	@Override
	public String getDataUrl() {
		if (custDataUrl == null || custDataUrl.length() == 0)
			throw new CtRuntimeException("custDataUrl为空");
		String ctUrl = custDataUrl;
		if (ctUrl.startsWith("http://") || ctUrl.startsWith("https://")) ;
		else if (ctUrl.startsWith("/")) ctUrl = UserApp.getServerRoot()+ctUrl;
		else ctUrl = UserApp.getBaseUrl()+ctUrl;
		
		String eVal = extraParams==null?"":extraParams;
		if (eVal.length()>0) {
			String[] paras = CtActEnvHelper.checkSpecValueEx(theCtx, eVal, this, null,true).split("&");
			eVal = "";
			for (String p2 : paras) {
				if (p2.length()==0) continue;
				int eq = p2.indexOf('=');
				if (eq>0){
					String pname = p2.substring(0,eq);
					String pval = p2.substring(eq+1);
					// Decoding before encoding makes raw and already-encoded values end up the
					// same.
					pval = HttpClientUtil.urlEncode(HttpClientUtil.urlDecode(pval));
					eVal += "&"+pname+"="+pval;
				}else eVal += "&"+p2;
			}
		}
		String dataUrl= ctUrl+eVal;
		// The signature covers the URL before verifyCode is appended.
		if (needVerifyCode || "1".equals(HttpClientUtil.getUrlParam(dataUrl, "needVerifyCode"))) {
			String verifyCode = HttpClientUtil.computeUrlSign(dataUrl);
			dataUrl += "&verifyCode="+verifyCode;
		}
		return dataUrl;
	}
	@Override
	public String getCurTitle() {
		String title = null;
		if (dataMap!=null) title = (String)dataMap.get("TITLE");
		if (title==null||title.length()==0) title = dataName;
		return title;
	}
	@Override
	public void initLoaderParams(Context context, Map<String, String> p) {
	    int v = ValueUtil.IntConverter.toInt(p.get("tpId"));
		if (v<=0 && tpId>0) v=tpId;
		init(context, v==0?-1:v);
		String val = p.get("dataUrl");
		if (val!=null && val.length()>0) custDataUrl = val;
		super.initLoaderParams(context, p);
	}
}
