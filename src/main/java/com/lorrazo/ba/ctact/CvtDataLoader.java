/*
 * Loads one paged, column-based table from the server and turns the JSON reply into header fields
 * and a list of row maps. A caller sets cvtId through init or initLoaderParams, then triggers
 * loading, which builds the request URL from cvtId, pageSize, pageIndex and extra parameters.
 * Replies are cached in table ctsys_cvt under the key "cvtId=N", which removeCacheOfCvtId uses to
 * drop the same entry. parseJsonData fills dataMap, currentDataList and paraMap, and the layout
 * and view lookups later read paraMap and cvtTitle from that parse.
 */
package com.lorrazo.ba.ctact;

import android.content.Context;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.util.ArrayMap;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.ba.util.EnNameUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CvtDataLoader extends CtDataLoader {
    public static final String CVT_CACHE_TABLENAME = "ctsys_cvt";
    public CvtDataLoader() {
        cacheTableName = CVT_CACHE_TABLENAME;
        // One year in milliseconds, 365*24*60*60*1000 = 31,536,000,000; the L suffix keeps the
        // product in long arithmetic, since it exceeds the int range.
        cacheExpireTm = 365*24*60*60*1000L;
    }
    public int cvtId;
    public String cvtTitle;
    /**
     * Header values copied from each parsed reply; cvId becomes 0 when the reply lacks "cvid" or
     * holds null there.
     */
    public int pcvtId,ctId,cvId,pid,treePid,rid,treeItemId,colCount;
    public String sorCol,sortWay;
    public String cvtColWidths;
    /**
     * pageSize starts at 2000 and is sent as pgsize on the first request; after each parse all
     * four values hold what the server reported.
     */
    public int pageCount=0,pageSize=2000,curPageSize=0,pageIndex=0;
    public List<String> cvtColNames = new ArrayList<String>();

    public void init(Context ctx,int cvtId) {
        super.init(ctx,cvtId);
        this.cvtId = cvtId;
    }

    public boolean tryLoadFromCache() {
        return super.tryLoadFromCache();
    }
    public static void removeCacheOfCvtId(int cvtId) {
        removeCacheOfDataId(CVT_CACHE_TABLENAME, getCvtCacheType(cvtId));
    }
    public static String getCvtCacheType(int tabId) {
        return "cvtId="+Integer.toString(tabId);
    }

    public void loadNextPage() {
        loadDataOfPageNo(pageIndex+1);
    }
    public void loadPrevPage() {
        loadDataOfPageNo(pageIndex-1);
    }
    /**
     * Only pages 1..pageCount that differ from the current page are loaded. For example, with
     * pageIndex=3 and pageCount=3, loadNextPage asks for page 4 and nothing happens. pageIndex is
     * set before loadData so getDataUrl puts the new page into the URL.
     */
    public void loadDataOfPageNo(int pageNo) {
        if (pageNo>0 && pageNo<=pageCount && pageNo != pageIndex) {
            this.pageIndex = pageNo;
            loadData();
        }
    }

    public Object doGetCtData() {
        return super.doGetCtData();
    }

    public JSONObject doGetCtNetJsonData() {
        int refreshType;
        String url = this.queryingUrl = getDataUrl();
        // refreshMode chooses which refresh type is passed to the loader.
        refreshType = this.refreshMode? 3:5;
        // Uses the same table name and cache key as removeCacheOfCvtId, so that method clears
        // exactly this response.
        return HttpClientUtil.loadJsonWithRelogin(CVT_CACHE_TABLENAME, getCvtCacheType(cvtId), url, null, UserApp.getInstance(), this.cacheExpireTm, refreshType);
    }

    protected List currentDataList = new ArrayList();
    @Override
    public void parseJsonData(JSONObject json) throws JSONException {
        // Everything is cleared first so no value from an earlier page or table survives into the
        // new result.
        dataMap.clear();
        this.currentDataList.clear();
        cvtColNames.clear();
        if (this.paraMap==null) {
            this.paraMap=new HashMap<>();
        }
        paraMap.clear();
        // Each readXField call also stores the value in dataMap under its JSON key, so the header
        // fields can be read from dataMap by name.
        hashVal = readStringField(json, "hash");
        cvtTitle = this.readStringField(json, "CVT_TITLE");
        pcvtId = this.readIntField(json, "pcvtid");
        ctId = this.readIntField(json,"ctid");
        if (json.has("cvid") && !json.isNull("cvid")) {
            cvId = this.readIntField(json,"cvid");
        } else {
            cvId = 0;
        }
        cvtColWidths = readStringField(json, "CVT_COLWIDTHS");
        sorCol = readStringField(json, "sorCol");
        sortWay = readStringField(json, "sortWay");
        pid = this.readIntField(json,"pid");
        treePid = this.readIntField(json,"treepid");
        rid = this.readIntField(json,"rid");
        treeItemId = this.readIntField(json,"treeitemid");
        pageCount = readIntField(json,"pageCount");
        pageSize = readIntField(json,"pageSize");
        curPageSize= readIntField(json, "curPageSize");
        pageIndex = readIntField(json,"pageIndex");
        colCount = 0;
        JSONArray colNameList = json.getJSONArray("colNameList");
        if (colNameList!=null) {
            colCount = colNameList.length();
            for(int i=0;i<colCount;i++) {
                cvtColNames.add(colNameList.getString(i));
            }
        }
        JSONArray itemList = json.getJSONArray("itemList");
        if (itemList!=null) {
            for (int i=0;i<itemList.length();i++) {
                JSONArray row = itemList.getJSONArray(i);
                // Every row must have exactly one cell per column name, otherwise parsing stops
                // with CtRuntimeException.
                if (row.length()!=colCount) {
                    throw new CtRuntimeException("数组长度不一致");
                }
                // Each row becomes a map from column name to cell text; with columns ["a","b"] and
                // row ["1","2"] the map is {a=1, b=2}.
                Map<String,String> itemMap = new ArrayMap<String, String>();
                for(int j=0;j<colCount;j++) {
                    itemMap.put(cvtColNames.get(j),row.getString(j));
                }
                currentDataList.add(itemMap);
            }
        }
        dataMap.put("itemList", currentDataList);
        // 读取参数
        if (json.has("wmParams")) {
            JSONObject wmParamsJson = json.getJSONObject("wmParams");
            Iterator<?> keys = wmParamsJson.keys();
            while( keys.hasNext() ){
                String rawKey = (String)keys.next();
                // Keys pass through ValueUtil.convertKey before storage, so paraMap lookups must
                // use the converted form.
                String jKey = ValueUtil.convertKey(rawKey);
                String jVal = wmParamsJson.getString(rawKey);
                paraMap.put(jKey, jVal);
            }
        }
        // Extra params are merged after the server's wmParams, and only then is paraMap published
        // as CVT_PARAMMAP.
        this.addExtraParams(false);
        dataMap.put("CVT_PARAMMAP", paraMap);
    }
    private int readIntField(JSONObject obj,String field) {
        int value = getJSONInt(obj, field);
        dataMap.put(field, value);
        return value;
    }
    private String readStringField(JSONObject obj,String field) throws JSONException {
        String value = getJSONString(obj, field);
        dataMap.put(field, value);
        return value;
    }
    @Override
    public String getDataUrl() {
        String res = UserApp.getCvtUrl()+"&cvtid="+Integer.toString(cvtId);
        res += "&pgsize="+Integer.toString(pageSize);
        // Page 1 and page 0 add no page parameter.
        if (pageIndex>1) {
            res += "&page="+Integer.toString(pageIndex);
        }
        String extraParamsX = this.extraParams;
        if (extraParamsX==null) extraParamsX="";
        else if (extraParamsX.length()>0) {
            // Non-empty extra params are first resolved by checkSpecValueEx, then split on '&' and
            // rebuilt. Empty segments are dropped. Each value is decoded and re-encoded, while
            // segments without a name before '=' are kept unchanged. For example, "a=x%20y&&b"
            // becomes "&a=" plus the re-encoded "x y", followed by "&b".
            extraParamsX = CtActEnvHelper.checkSpecValueEx(theCtx, extraParamsX, this, null, true);
            String []prm = extraParamsX.split("&");
            extraParamsX = "";
            for(String p:prm) {
                if (p.length()==0) continue;
                int idx = p.indexOf('=');
                if (idx>0) {
                    String valName = p.substring(0,idx);
                    String valVal = HttpClientUtil.urlEncode(HttpClientUtil.urlDecode(p.substring(idx+1)));
                    extraParamsX += "&"+valName+"="+valVal;
                } else {
                    extraParamsX += "&"+p;
                }
            }
        }
        res += extraParamsX;
        // The signature is computed over the URL built so far, and verifyCode is appended after
        // it. It applies when needVerifyCode is set or the URL already carries needVerifyCode=1.
        if (needVerifyCode ||"1".equals(HttpClientUtil.getUrlParam(res, "needVerifyCode"))) {
            String verifyCode = HttpClientUtil.computeUrlSign(res);
            res += "&verifyCode="+verifyCode;
        }
        return res;
    }

    public List getCurrentDataList() {
        return this.currentDataList;
    }
    /**
     * Returns the same list as getCurrentDataList under a different element type; the parsed
     * elements are String-to-String maps.
     */
    public List<Map<String,String>>getCurrentDataListSS() {
        return this.currentDataList;
    }
    public List<Map<String,Object>>getCurrentDataListSO() {
        return this.currentDataList;
    }
    public int getActLayoutId() {
        String actLayoutRes = this.actLayoutName;
        if (actLayoutRes==null||actLayoutRes.length()==0) {
            actLayoutRes = getParamValue("PARAM_WMCVT_ACTLAYOUT");
        }
        if (actLayoutRes==null || actLayoutRes.length()==0) {
            String enName = getParamValue("PARAM_WMCVT_ENNAME");
            if ((enName==null||enName.length()==0)) {
                enName = EnNameUtil.toEnName(this.cvtTitle);
            }
            if (enName != null && enName.length() > 0) {
                actLayoutRes = "res://layout/cvt_act_"+enName.toLowerCase();
            }
        } else {
            actLayoutRes = "res://layout/"+actLayoutRes;
        }
        if (actLayoutRes != null && actLayoutRes.length() > 0) {
            return AppUrlManager.getAndroidResourceIdOfURL(actLayoutRes);
        } else {
            return 0;
        }
    }
    public int getCvtItemLayoutId() {
        // A PARAM_WMCVT_ITEMLAYOUT value is used as a full resource URL with no prefix added. The
        // fallbacks append "_item" to the lowercased actLayoutName or to cvt_act_<name>.
        String actLayoutRes = getParamValue("PARAM_WMCVT_ITEMLAYOUT");
        if(actLayoutRes==null||actLayoutRes.length()==0) {
            if (actLayoutName !=null && actLayoutName.length()>0) {
                actLayoutRes = "res://layout/"+actLayoutName.toLowerCase()+"_item";
            } else {
                String enTitle = getParamValue("PARAM_WMCVT_ENNAME");
                if ((enTitle==null||enTitle.length()==0)) {
                    enTitle = EnNameUtil.toEnName(this.cvtTitle);
                }
                if (enTitle !=null && enTitle .length()>0) {
                    actLayoutRes = "res://layout/cvt_act_"+enTitle.toLowerCase()+"_item";
                }
            }
        }
        if (actLayoutRes != null && actLayoutRes.length() > 0) {
            return AppUrlManager.getAndroidResourceIdOfURL(actLayoutRes);
        } else {
            return 0;
        }
    }
    public int getCvtListViewId() {
        String listViewRes = getParamValue("PARAM_WMCVT_LISTVIEW");
        if (listViewRes==null || listViewRes.length()==0) {
            listViewRes = "res://id/ct_field_cvtlist";
        }
        if (listViewRes != null && listViewRes.length() > 0) {
            return AppUrlManager.getAndroidResourceIdOfURL(listViewRes);
        } else {
            return 0;
        }
    }
    @Override
    public int getFieldViewId(String fieldName) {
        // Only the "itemList" field is routed to the table's own list view; all other fields use
        // the parent lookup.
        if (fieldName.equals("itemList")) {
            return getCvtListViewId();
        } else {
            return super.getFieldViewId(fieldName);
        }
    }
    @Override
    public int getDsItemsLayoutId(String fieldName) {
        if (fieldName.equals("itemList")) {
            return getCvtItemLayoutId();
        } else {
            return super.getDsItemsLayoutId(fieldName);
        }
    }
    @Override
    public void initLoaderParams(Context ctx,Map<String,String> prmMap) {
        String val = prmMap.get("cvtId");
        if (val!=null) {
            // cvtId is applied before the parent handles the rest of the map; without a "cvtId"
            // entry the current cvtId is kept.
            init(ctx,ValueUtil.IntConverter.toInt(val));
        }
        super.initLoaderParams(ctx,prmMap);
    }
}
