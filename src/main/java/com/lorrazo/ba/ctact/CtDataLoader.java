/*
 * Loads one JSON record for a data id, either from the cache or in a background AsyncTask, parses
 * it into public maps and fields, and reports the outcome through an OnCtDataEvent listener or a
 * toast. loadData and refreshData show an optional progress dialog, then run CtLoaderTask; the
 * task calls doGetCtData, which fetches with doGetCtNetJsonData, parses with parseJsonData and
 * pre-downloads images. onPostExecute passes either the JSON or the thrown Throwable to
 * doCtResultProcess. The base getDataUrl, doGetCtNetJsonData and parseJsonData return null or do
 * nothing, so subclasses supply them. queryingUrl and queryCanceled are shared by the UI thread
 * and the task to refuse overlapping loads and to mark cancellation.
 */
package com.lorrazo.ba.ctact;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.KeyEvent;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.ba.util.ResNameUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CtDataLoader {
	/**
	 * Cache table read by tryLoadFromCache; subclasses assign their own.
	 */
	protected   String cacheTableName = "ctsys_ct";
	public      Context theCtx = null;

	// 外部传予的一些参数;
	public      int dataId = 0;
	/**
	 * When non-empty and dataId is positive, tryLoadFromCache does not consult the cache.
	 */
	public      Map<String,Object> postParams = null;
	public      boolean needVerifyCode = false;

	// 供查询完成后使用的一些参数;
	public      Map<String,Object> dataMap = new HashMap<String,Object>();
	public      Map<String,Object> paraMap = new HashMap<String,Object>();
	public      String dataTitle,dataName;
	public      String errorMessage = null;
	public      String resultCode;
	public      String hashVal;
	public      Map<String,Object>	uiValMap = null;

	// 供查询缓存设置使用的参数;
	protected   boolean refreshMode = false;
	public      String loadingTitle = "提示";
	public      String loadingMessage = "正在加载...";
	public      boolean progressCancelable = true;
	public      ProgressDialog mProgressDlg = null;
	/**
	 * Passed as the expiry to loadJsonWithRelogin; initLoaderParams can replace it from the
	 * "cacheExpireTm" parameter.
	 */
	public      long cacheExpireTm = 300000L;
	public      String extraParams;
	public      String initCmd;
	public      String actLayoutName;
	public      boolean showProgress = true;

	// 供事件回调处理结果时使用的参数;
	protected   OnCtDataEvent ctDataEvt;
	public interface OnCtDataEvent  {
		public void onDataLoaded(CtDataLoader dataLoader);  // 数据加载完备,适合作UI更新调用;
		public void onDataError(String errorMsg);  // 查询出错的回调;
		public void onDataCanceled(); // 查询取消的回调;
		public void afterFetchData(); // 查询到数据并解析后的事件;
	}
	
	// 是否已进行中止的操作;
	protected   boolean queryCanceled = false;
	
	// 正在查询的URL;
	protected   String queryingUrl = null;

	public void init(Context context, int dataId) {
		this.theCtx = context;
		this.dataId = dataId;
	}
		
	/**
	 * Returns true only when JSON was obtained and parsed; any Throwable, including one from
	 * getDataUrl or parseJsonData, becomes false. A dataId of zero or less parses an empty object
	 * and returns true.
	 */
	public boolean tryLoadFromCache() {
		try {
			// 指定了post数据时不从缓存加载;
			if (dataId>0 && postParams!=null && postParams.size()>0) return false;
			JSONObject jd;
			// 未提供dataId则使用空数据;
			if (dataId<=0) {
				jd = createEmptyJsonData();
			}else {
				String dataUrl = getDataUrl();
				jd = HttpClientUtil.loadJsonWithRelogin(cacheTableName,getCtCacheType(dataId),dataUrl,null,UserApp.getInstance(), cacheExpireTm,1);
			}
			if (jd!= null) {
				parseJsonData(jd);
				return true;
			}else return false;
		}catch(Throwable e) {
			return false;
		}
	}
	
	/**
	 * Cache key for a data id, e.g. 42 gives "dataId=42".
	 */
	public String getCtCacheType(int dataId) {
		return "dataId="+Integer.toString(dataId);
	}
	public static void removeCacheOfDataId(String tableName, String cacheType) {
        UserApp.getInstance().removeCacheOfType(tableName, cacheType);
	}

	private static JSONObject createEmptyJsonData(){
		return new JSONObject();
	}
	public void loadData() {
		loadDataEx(false);
	}
	public void refreshData() {
		loadDataEx(true);
	}
	/**
	 * A showing dialog or a non-null queryingUrl means a load is running, so the call returns
	 * without starting a second task.
	 */
	protected void loadDataEx(boolean refreshMode) {
		if ((mProgressDlg!= null && mProgressDlg.isShowing()) || queryingUrl!=null) return;
		queryCanceled = false;
		queryingUrl = null;
		this.refreshMode = refreshMode;
		// If building or showing the dialog fails, the error is printed and the load still runs
		// without a dialog.
		if (loadingMessage!=null && showProgress) try {
			mProgressDlg = UserApp.newProgressDialog(theCtx);
			mProgressDlg.setTitle(loadingTitle);
			mProgressDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDlg.setMessage(loadingMessage);
			// Not cancelable by the system, so the back key reaches the key listener, which
			// cancels only when progressCancelable is set.
			mProgressDlg.setCancelable(false);
			mProgressDlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK && progressCancelable) {
						cancelDataLoading();
						return true;
					}
					return false;
				}
			});
			// Fires on every dismissal, including the one in onPostExecute after the result was
			// handled; the flag it sets is reset by the next loadDataEx.
			mProgressDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					cancelDataLoading();
				}
			});
			UserApp.showDialog(mProgressDlg);
		} catch(Throwable e) {
			e.printStackTrace();
		}
		// On the pool: a re-login started from inside a running load must not queue behind it.
		new CtLoaderTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	class CtLoaderTask extends AsyncTask<String, Integer, Object> {
		@Override
		protected Object doInBackground(String... params) {
			return fetchCtData();
		}
		/**
		 * Catches everything so an error arrives in onPostExecute as a Throwable value instead of
		 * ending the task.
		 */
		private Object fetchCtData() {
			Object result = null;
			try {
				result = doGetCtData();
			}catch(Throwable e) {
				result = e;
				e.printStackTrace();
			}
			return result;
		}
		@Override
		protected void onPostExecute(Object result) {
			doCtResultProcess(result);
			try {
				if (theCtx != null && theCtx instanceof Activity && !((Activity)theCtx).isFinishing() &&
					mProgressDlg!= null && mProgressDlg.isShowing())
					UserApp.dismissDialog(mProgressDlg);
			} catch (Throwable e) {
				e.printStackTrace();
			}
			queryingUrl = null;
		}
	}
	/**
	 * Disconnects the running request using its URL as the tag; the flag also makes doGetCtData
	 * throw a cancel exception when the fetch returns.
	 */
	public void cancelDataLoading() {
		queryCanceled = true;
		if (queryingUrl!=null) {
			HttpClientUtil.disconnectByTag(queryingUrl);
		}
		queryingUrl = null;
	}
	/**
	 * Runs on the background thread. The cancel check comes before the null check, so a canceled
	 * load reports cancellation even when nothing came back. Parse errors are rethrown as
	 * CtRuntimeException with a prefixed message. Images are fetched after parsing because they
	 * are read from dataMap, and afterFetchData is called on this thread.
	 */
	public Object doGetCtData() {
		JSONObject jd;
		// 如果未提供dataId则用本地数据，不远程加载;
		if  (dataId<=0) {
			jd = createEmptyJsonData();
		}else {
			jd = doGetCtNetJsonData();
		}
		if (queryCanceled) throw new CtRuntimeCancelException("操作中止");
		if (jd == null) throw new CtRuntimeException("未查询到任何信息");
		try {
			parseJsonData(jd);
		} catch (Throwable e) {
			e.printStackTrace();
			String eMsg = "数据解释出错：" + e.getMessage();
			throw new CtRuntimeException(eMsg);
		}
		new CtWebImageLoader().downloadImgsToCache(dataMap);
		if (ctDataEvt != null) ctDataEvt.afterFetchData();
		return jd;
	}
	/**
	 * The base returns null, so a positive dataId without an override ends in the "nothing found"
	 * exception.
	 */
	public JSONObject doGetCtNetJsonData() {
		return null;
	}
	/**
	 * Cancellation, detected by UserApp or by the flag, wins over an error. Without a listener,
	 * errors and cancellation show a toast while success does nothing.
	 */
	public void doCtResultProcess(Object result) {
		if (!UserApp.isCancelOrInterrupt(result) && !queryCanceled) {
			if (result instanceof Throwable) {
				errorMessage = ((Throwable)result).getMessage();
				if (ctDataEvt != null) {
					ctDataEvt.onDataError(errorMessage);
				}else UserApp.showToast(theCtx,errorMessage);
			}else {
				if (ctDataEvt != null) ctDataEvt.onDataLoaded(this);
			}
		}else {
			if (ctDataEvt != null) ctDataEvt.onDataCanceled();
			else UserApp.showToast(theCtx,"操作被中止");
		}
	}
	public void parseJsonData(JSONObject jd) throws JSONException {
	}
	/**
	 * A missing key gives "", an explicit JSON null gives null, otherwise the string value.
	 */
	public static String getJSONString(JSONObject jd, String name) throws JSONException {
		String val = null;
		if (jd.has(name)) {
			if (jd.isNull(name)) return val;
			val = jd.getString(name);
		}
		if (val==null) val = "";
		return val;
	}
	/**
	 * A missing key or a value getInt rejects gives 0.
	 */
	public static int getJSONInt(JSONObject jd, String name) {
		int val = 0;
		if (jd.has(name)) try {
			val = jd.getInt(name);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return val;
	}
	/**
	 * Turns extraParams into PARAM_ entries in paraMap. Two forms are read: "addparam=name:value",
	 * repeatable, and "addparam_name=value". E.g. "addparam=city:SZ&addparam_lang=en" yields
	 * PARAM_city=SZ and PARAM_lang=en. With initMode true existing entries are overwritten;
	 * otherwise they are kept.
	 */
	public void addExtraParams(boolean initMode) {
		String extraPrm = extraParams;
		if (extraPrm!=null && extraPrm.length()>0) {
			// 加入自定义参数;
			if (paraMap == null) paraMap = new HashMap<String,Object>();
			// The dummy scheme and "?" let the URL helpers read the string as a query.
			String eVal = "act://tmp/?"+extraPrm;
			// 处理特殊变量;
			eVal = CtActEnvHelper.checkSpecValueEx(theCtx, eVal, this, null, true);
			String pval;
			// The loop ends only once getUrlParam finds no addparam, so it relies on
			// removeUrlParam taking out the one just read. Values with no colon, or a colon first,
			// are dropped.
			while ( (pval = HttpClientUtil.getUrlParam(eVal, "addparam")) != null ) {
				int k = pval.indexOf(':');
				if (k>0) {
					String pname = "PARAM_"+pval.substring(0,k);
					String pv = pval.substring(k+1);
					if (initMode || !paraMap.containsKey(pname)) paraMap.put(pname, pv);
				}
				eVal = HttpClientUtil.removeUrlParam(eVal, "addparam");
			}
			Map<String,Object> pars = HttpClientUtil.parseQuery(eVal);
			for (String k : pars.keySet()) {
				if (!k.toLowerCase().startsWith("addparam_")) continue;
				// Nine is the length of "addparam_"; the match ignores case but the name keeps its
				// original case.
				String pname = "PARAM_"+k.substring(9);
				if (!initMode && paraMap.containsKey(pname)) continue;
				paraMap.put(pname, pars.get(k));
			}
		}
	}
	public String getDataUrl(){
		return null;
	}
	public Map<String,Object>	getCurrentDataMap() {
		return dataMap;
	}
	public void setCurrentDataMap(Map<String,Object>	dataMap) {
		this.dataMap = dataMap;
	}
	public OnCtDataEvent getCtDataEvt() {
		return ctDataEvt;
	}
	public void setCtDataEvt(OnCtDataEvent ctDataEvt) {
		this.ctDataEvt = ctDataEvt;
	}

	public String getParamValue(String pname){
		return paraMap==null?null:ValueUtil.toStr(paraMap.get(pname));
	}
	// 生成对应布局的android资源Id;
	public int  getActLayoutId(){
		String relName = actLayoutName;
		if (relName == null || relName.length()==0) relName = getParamValue("PARAM_WMCV_ACTLAYOUT");
		if (relName!=null && relName.length()>0) {
			relName = "res://layout/"+relName;
		}else{
			String cvName = getParamValue("PARAM_WMCV_ENNAME");
			if (cvName == null || cvName.length()== 0) cvName = ResNameUtil.toResName(dataName);
			if (cvName != null && cvName.length()>0) relName = "res://layout/cv_act_"+cvName.toLowerCase();
		}
		if (relName == null || relName.length()==0) return 0;
		else return AppUrlManager.getAndroidResourceIdOfURL(relName);
	}
	public int  getDsItemsLayoutId(String dsName){
		if (dsName.startsWith("DataBand_")) dsName = dsName.substring(9);
		String layoutName = getParamValue("PARAM_WMCV_ITEMLAYOUT_"+dsName);
		if (layoutName == null || layoutName.length() == 0){
			String lyValue = getParamValue("PARAM_WMCV_ENNAME_"+dsName);
			if (lyValue == null || lyValue.length()==0) lyValue = ResNameUtil.toResName(dsName);
			if (actLayoutName != null && actLayoutName.length()>0) {
				layoutName = "res://layout/"+actLayoutName.toLowerCase()+"_item_"+lyValue.toLowerCase();
			}else{
				String cvName = getParamValue("PARAM_WMCV_ENNAME");
				if (cvName == null || cvName.length()==0) cvName = ResNameUtil.toResName(dataName);
				if (cvName == null) cvName = "";
				if (lyValue != null && lyValue.length()>0)
					layoutName = "res://layout/cv_act_"+cvName.toLowerCase()+"_item_"+lyValue.toLowerCase();
			}
		}
		if (layoutName == null || layoutName.length()==0) return 0;
		else return AppUrlManager.getAndroidResourceIdOfURL(layoutName);
	}
	public int  getFieldViewId(String fieldName){
		if (fieldName.startsWith("DataBand_")) fieldName = fieldName.substring(9);
		String vname = "res://id/ct_field_"+ResNameUtil.toResName(fieldName).toLowerCase();
		return AppUrlManager.getAndroidResourceIdOfURL(vname);
	}
	/**
	 * Prefers a non-empty TITLE from dataMap, otherwise dataTitle.
	 */
	public String getCurTitle() {
		String title = null;
		if (dataMap!=null) title = (String)dataMap.get("TITLE");
		if (title==null||title.length()==0) title = dataTitle;
		return title;
	}

	/**
	 * Empty values are ignored throughout. "addparam" is appended to extraParams; e.g. extraParams
	 * "a=1" and addparam "x:2" give "a=1&addparam=x:2". Every addparam_* key is then merged in,
	 * and addExtraParams(true) lets these values overwrite paraMap entries.
	 */
	public void initLoaderParams(Context context, Map<String, String> p) {
		if (theCtx==null) theCtx = context;
		if ("1".equals(p.get("needVerifyCode"))) needVerifyCode = true;
		if (p.get("cacheExpireTm")!=null) {
			String v = p.get("cacheExpireTm");
			if (v.length()>0)
				cacheExpireTm = UserApp.getTimeSpan(v);
		}
		if (p.get("loadingMessage")!=null) {
			String v = p.get("loadingMessage");
			if (v.length()>0)
				loadingMessage = v;
		}
		if (p.get("extraParams")!=null) {
			String v = p.get("extraParams");
			if (v.length()>0)
				extraParams = v;
		}
		if (p.get("addparam")!=null) {
			String v = p.get("addparam");
			if (v.length()>0)
				extraParams = (extraParams==null?"":extraParams)+"&addparam="+v;
		}
		// The leading "?" lets setUrlParam treat the string as a query; it is stripped again
		// before storing.
		String v = "?"+(extraParams==null?"":extraParams);
		for (String key : p.keySet())
		if (key.toLowerCase().startsWith("addparam_")) {
			v = HttpClientUtil.setUrlParam(v, key, p.get(key));
		}
		if (v.length()>0) v = v.substring(1);
		extraParams = v;
		addExtraParams(true);
		if (p.get("initcmd")!=null) {
			String cmd = p.get("initcmd");
			if (cmd.length()>0)
				initCmd = cmd;
		}
		if (p.get("layout")!=null) {
			String layout = p.get("layout");
			if (layout.length()>0)
				actLayoutName = layout;
		}
	}
}
