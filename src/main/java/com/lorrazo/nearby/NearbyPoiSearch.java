/*
 * Runs a nearby point-of-interest search for the list screen and shows one page of results.
 * bindArguments reads the launch extras and either searches at once or first requests the device
 * location, whose handler later calls startSearch. startSearch shows a spinner and starts a
 * PoiSearchTask, which builds a signed URL, loads JSON off the UI thread and returns a list or the
 * caught Throwable for onSearchDone. Back on the spinner sets the shared cancelled flag and
 * disconnects requestUrl.
 */
package com.lorrazo.nearby;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.common.helpers.CityListLoader;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.objmap.AddressFinder;
import com.lorrazo.maps.objmap.LocationHelper;
import com.lorrazo.maps.objmap.PoiInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class  NearbyPoiSearch {
	/*
	 * 此类用于 PoiListActivity 接收到来的列表，同时，此类还完成查询操作
	 */
	public PoiListActivity activity;
	private String poiType;
	/**
	 * Total hits reported with the first page; it is kept across later pages and reset to 0 when a
	 * page comes back empty.
	 */
	public int totalCount=0;
	private String cityCode;
	protected String cityShortName;
	public int pageNum=1;
	/**
	 * Query coordinates as strings; "0" in both means none was passed, which the location handler
	 * reads as a cue to use the located point.
	 */
	public String queryLon;
	public String queryLat;
	public String bounds;
	private String queryOptions;
	String address="";
	public GeoPoint2 queryPoint;
	public String distance;
	private String keywords,title;
	private int pageSize=10;
	/**
	 * With no extras it returns before any title update or search. A non-empty poiType replaces
	 * the keywords and fills an empty title: poiType "公交站" searches keyword "公交站" with tp "BUS",
	 * and a type without "公交" sends an empty tp.
	 */
	public void bindArguments(PoiListActivity activity) {
		this.activity = activity;
		Bundle b = this.activity.intent.getExtras();
		if (b == null)
			return;
		keywords = b.getString("keywords");
		if (keywords == null)
			keywords = "";
		title = keywords;
		poiType = b.getString("poiType");
		if (poiType == null)
			poiType = "";
		if (poiType.length()>0) {
			keywords = poiType;
			if (title.length()==0) title=poiType;
			if (poiType.contains("公交"))
				poiType="BUS";
			else
				poiType="";
		}
		cityCode = b.getString("QueryCityCode");
		cityShortName = b.getString("QueryCityShortName");
		if (cityCode==null||"".equals(cityCode)){
			cityCode = UserApp.getInstance().getCurCityCode();
			cityShortName = UserApp.getInstance().getCurShortName();
		}
		distance=ValueUtil.toStr(b.get("distance"));
		queryOptions = b.getString("QueryOptions");
		if (queryOptions == null)
			queryOptions = "";
		queryLon = b.getString("queryLon");
		queryLat = b.getString("queryLat");
		if (queryLon==null||queryLon.length()==0){
			queryLon="0";
			queryLat="0";
		}
		address = b.getString("queryAddress");
		if (address==null) address="";
		if (title.length()==0) title="搜索结果";
		if (title.length() > 0) {
			this.activity.titleView.setText(title);
		} else {
			this.activity.titleView.setText("搜索结果");
		}
		this.activity.queryResultView.setText("位置："+address);
		this.activity.listContents.setVisibility(GridView.GONE);
		// Only the literal "我的位置" requests a location; the search then starts from
		// LocationResultHandler or one of its dialog listeners.
		if (address.equals("我的位置")){
			this.activity.queryResultView.setText("正在获取位置...");
			LocationResultHandler l = new LocationResultHandler(this);
			LocationHelper.requestLocation(this.activity, l, 1);
		}else {			
			startSearch();
		}
	}
	/**
	 * Shows the address at the given point through GeoCoderCallback; the query point itself is not
	 * changed.
	 */
	public final void reverseLocate(double lon,double lat){
		GeoCoderCallback listener = new GeoCoderCallback(this);
		AddressFinder.queryAddress(activity, lon, lat, listener);
	}
	//切换城市
	void switchCity(String cityName) {
		// Needs cityLoader already loaded. A city matches by code, by name, or by name plus "市",
		// so "杭州市" finds the entry named "杭州". Without a match only a toast is shown, and the
		// search below still runs with the old city code.
		List<Map<String,String>> cl = cityLoader.getCurrentDataListSS();
		Map<String,String> toCity=null;
		for (Map<String,String> c:cl){
			if (cityName.equals(c.get("CITY_CODE")) 
					|| cityName.equals(c.get("NAME"))
					|| cityName.equals(c.get("NAME")+"市")){
				toCity=c;
				break;
			}
		}
		if (toCity==null){
			UserApp.showToastByApp(cityName+"未开通，无法切换");
		}
		else {
			if (cityName.endsWith("市"))
				cityName=cityName.substring(0,cityName.length()-1);
			UserApp.getInstance().setCityFromMap(toCity);
			cityCode = toCity.get("CITY_CODE");
		}
		startSearch();
	}
	CityListLoader cityLoader;
	/**
	 * Each call builds a new dialog and task from the current fields, so callers set queryLon,
	 * queryLat and pageNum before calling.
	 */
	public final void startSearch(){
		queryPoint = new GeoPoint2(ValueUtil.toDouble(queryLon), ValueUtil.toDouble(queryLat));
		progressDialog = UserApp.newProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在搜索...");
		progressDialog.setOnKeyListener(new SearchKeyListener(this));
		progressDialog.setOnDismissListener(new SearchDismissListener(this));
		UserApp.showDialog(progressDialog);
		// Reset on every request, so a Back press during an earlier search does not abort this one;
		// done here, before the task starts, so a Back press from now on is kept.
		cancelled = false;
		PoiSearchTask task = new PoiSearchTask();
		task.execute();
	}
	//~ Instance fields -------------------------------------------------------------------------------------------------
	PoiListActivity.PoiResultAdapter adapter = null;
	ProgressDialog progressDialog = null;
	/**
	 * Written on the UI thread by SearchKeyListener and read by the background task, hence
	 * volatile.
	 */
	volatile boolean cancelled = false;
	/**
	 * URL of the latest request, used as the tag for disconnecting it on Back.
	 */
	String requestUrl = null;
	//当前分页的数据
	List<PoiInfo> poiList = new ArrayList<PoiInfo>();
	//~ Methods ---------------------------------------------------------------------------------------------------------
	final class PoiSearchTask extends AsyncTask<String, Integer, Object> {
		@Override
		protected final Object doInBackground(String... args) {
			return queryPois();
		}

		@Override
		protected final void onPostExecute(Object objResult) {
			try {
				// A finishing activity skips both the dismiss and the result handling.
				if (activity.isFinishing()) return;				
				if (progressDialog != null) {
					if (progressDialog.isShowing())
						UserApp.dismissDialog(progressDialog);
				}
				onSearchDone(objResult);
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}		
		/**
		 * Runs on the background thread and never throws: any failure, cancellation included, is
		 * returned as the Throwable so onPostExecute can report it.
		 */
		private Object queryPois() {
			try {
				//***************构造查询请求URL--Begin***************//
				String url = UserApp.getCvUrl()+"&type=8";
				
				try {
					url += "&city=" + URLEncoder.encode(cityCode,"UTF-8");
					url += "&x=" + Double.toString(queryPoint.getX());
					url += "&y=" + Double.toString(queryPoint.getY());
					if (distance!=null) url += "&r=" + distance;
					url += "&key=" + URLEncoder.encode(keywords,"UTF-8");
					url += "&tp=" + URLEncoder.encode(poiType,"UTF-8");
					url += "&pg=" + Integer.toString(pageNum);
				} catch (UnsupportedEncodingException e) {
				}
				//***************构造查询请求URL--End***************//
				String tag = HttpClientUtil.computeUrlSign(url);
				// The sign is computed over the URL with all parameters above, so any new
				// parameter must be appended before the sign is taken.
				url += "&verifyCode=" + tag;
				UserApp.logDebug(url);
				//***************执行查询请求--Begin***************//				
				requestUrl = url;
				JSONObject jObj = UserApp.getInstance().loadJson(url, 3600*24*1000L);
				// The check follows the load, so a result that arrives after Back is dropped
				// rather than shown.
				if (cancelled){
					throw new CtRuntimeCancelException("操作中止");
				}
				if (jObj==null){
					throw new CtRuntimeException("未查询到任何信息");
				}
				// Count and Bounds are read only for page 1, so later pages keep the first page's
				// total and bounds.
				if (jObj.has("Count")&&pageNum==1){
					totalCount = jObj.getInt("Count");
					bounds=jObj.getString("Bounds");
				}
				List<PoiInfo> rList = new ArrayList<PoiInfo>();
				if (jObj.has("PoiInfos")){
					JSONArray jArr = jObj.getJSONArray("PoiInfos");
					for (int i=0;i<jArr.length();i++){
						JSONArray jPoi = jArr.getJSONArray(i);
						PoiInfo poi = new PoiInfo();
						poi.parseIconPoi(jPoi);
						rList.add(poi);
					}
				}
				return rList;
			} catch (Throwable e) {
				return e;
			}
		}
	}
	/**
	 * Cancellation shows only a toast and errors show their message, leaving the previous list on
	 * screen; a list result replaces poiList and gets a new adapter.
	 */
	protected final void onSearchDone(Object objResult){
		if (UserApp.isCancelOrInterrupt(objResult)) {
			UserApp.showToast(activity,"操作被中止");
			return;
		} else if (objResult instanceof Throwable) {
			UserApp.showToast(activity,
					"执行出错-" + ((Throwable) objResult).getMessage());
		} else {
			List<PoiInfo> list = (List<PoiInfo>) objResult;
			poiList.clear();
			poiList.addAll(list);
			PoiInfo.PoiComparator.sort(poiList, PoiInfo.PoiComparator.SORT_DISTANCE);
			// After sorting by distance, items are dropped from the end until pageSize remain; for
			// 15 results and pageSize 10 it removes indices 14 down to 10.
			for (int i=poiList.size()-1;i>0&&poiList.size()>pageSize;i--){
				poiList.remove(i);
			}
			if (poiList.size() > 0) {
				adapter = new PoiListActivity.PoiResultAdapter(activity, poiList);
				activity.listContents.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				activity.listContents.setVisibility(GridView.VISIBLE);
				activity.noDataLayout.setVisibility(View.GONE);
			} else {
				activity.listContents.setVisibility(GridView.GONE);
				activity.noDataLayout.setVisibility(View.VISIBLE);
			}
			if (poiList.size()==0) totalCount=0;
		}
	}

	/**
	 * The same page number does nothing, so a repeated tap does not reload.
	 */
	public final void goToPage(int pageNum) {
		if (this.pageNum != pageNum) {
			this.pageNum = pageNum;
			startSearch();
		}
	}

}
