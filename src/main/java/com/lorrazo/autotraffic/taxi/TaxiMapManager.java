/*
 * Drives the taxi map. It locates the user, periodically searches for nearby taxis and draws them,
 * and loads taxi-company phone numbers. scheduleRefresh arms a Timer. wakeupSearch picks a search
 * center and hands it to a coordinate converter. startSearch wakes one background TaxiSearchTask
 * thread, whose results return as TaxiMessageHandler messages that call parseTaxiInfos,
 * showTaxiOverlays and scheduleNextRefresh. The stopped flag gates parsing and rescheduling:
 * cancelRefresh sets it and scheduleRefresh clears it. The static updateCount holds off searching
 * while positive.
 */
package com.lorrazo.autotraffic.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.ba.util.MapUtils;
import com.lorrazo.common.CommonHelper;
import com.lorrazo.common.helpers.CityListLoader;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.objmap.LocationHelper;
import com.lorrazo.maps.objmap.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TaxiMapManager {
	public NmapMapView mapView;
	public List<PoiData> poiOverlays;
	public GeoPoint2 referencePoint;
	public String currentCityName;
	public String lastAddress;
	/**
	 * Created by startSearch only while null and cleared by dismissProgress, so each search after
	 * a dismissal shows a fresh spinner.
	 */
	ProgressDialog progressDialog;
	public CvtDataLoader taxiDataLoader;
	public Timer refreshTimer = null;
	public TimerTask refreshTask = null;
	public TaxiCallMapActivity activity = null;
	public TaxiOverlay taxiOverlay;
	/**
	 * While true, parseTaxiInfos does nothing and the handler skips its reactions; it starts true
	 * until the first scheduleRefresh.
	 */
	public boolean stopped = true;
	public boolean searching = false;
	public GeoPoint2 searchCenter;
	/**
	 * When set, searches center here instead of the reference point or the map center.
	 */
	public GeoPoint2 fixedPoint = null;
	public String cityCode;
	public GeoPoint2 cityCenter;	// 本城市中心位置
	CityListLoader cityLoader;
	public int emptyViewVisibility = View.GONE;
	/**
	 * When false, scheduleNextRefresh does nothing, so no further periodic search is armed.
	 */
	public boolean refreshEnabled = true;
	public int queryButtonVisibility = View.GONE;
	public GeoPoint2 startPoint, endPoint;
	protected Handler messageHandler = new TaxiMessageHandler(this);
	/**
	 * Sent unchanged as the r parameter of every search query.
	 */
	protected int searchRadius = 3000;
	/**
	 * Single worker thread, started by the first startSearch and later woken by notify; a null
	 * value makes the worker's loop exit instead of waiting.
	 */
	protected Thread searchThread = null;
	protected boolean running = false;
	protected String searchUrl = "";
	/**
	 * Written by the worker thread and read by parseTaxiInfos on the handler's thread.
	 */
	protected JSONObject searchResult = null;
	public List<PoiInfo> taxiList = null;
	double originX, originY;
	String selectedName;
	String myAddress;
	private final Integer loaderId = 610151;
	String cityName;
	private final String taxiTypeName = "叫车";
	/**
	 * Counter shared by all instances: while above zero, wakeupSearch skips searching and only
	 * reschedules.
	 */
	static private int updateCount = 0;
	/**
	 * Returns the locked taxi stored under curTaxi. A PoiData is turned into a PoiInfo, mirroring
	 * how showTaxiOverlays builds PoiData: uid becomes name, name becomes poiId, subtitle becomes
	 * category, and x and y become lat and lng. Any other stored value, including null, is
	 * returned as is.
	 */
	static Object getCurrentTaxi()
	{
		if (UserApp.getInstance().getCityInfoObject("curTaxi") instanceof PoiData) {
			PoiData pt = ((PoiData)UserApp.getInstance().getCityInfoObject("curTaxi"));
			PoiInfo result = new PoiInfo();
			result.setPoiId(pt.getName());
			result.setCategory(pt.getSubtitle());
			result.setName(pt.getUid());
			result.setLat(Double.toString(pt.getPoint().getX()));
			result.setLng(Double.toString(pt.getPoint().getY()));
			
			return result;
		} else
			return UserApp.getInstance().getCityInfoObject("curTaxi");
	}

	/**
	 * Must run before the other instance methods, which read activity and mapView; the cast
	 * requires a TaxiCallMapActivity.
	 */
	public final void attach(Activity activity) {
		this.activity = (TaxiCallMapActivity)activity;
		this.mapView = (NmapMapView) this.activity.findViewById(R.id.mapView);
	}

	/**
	 * Replaces any pending refresh with one TimeoutTask after ms milliseconds. A new Timer is
	 * needed because a cancelled java.util.Timer cannot schedule again.
	 */
	public final void scheduleRefresh(int ms) {
		this.cancelRefresh();
		this.refreshTimer = new Timer();
		this.refreshTask = new TimeoutTask(this);
		this.refreshTimer.schedule(this.refreshTask, ms);
		this.stopped = false;
	}

	/**
	 * With gps true, shows a locating tip and requests a location with a LocationCallback.
	 * Otherwise it just schedules a refresh one second out.
	 */
	public final void locate(boolean gps) {
		UserApp.getInstance().putCityInfo("INTENT_GPS_SETTING", "0");
		this.activity.tipLayout.setVisibility(View.VISIBLE);
		LocationCallback lc = new LocationCallback(this, gps);

		if (gps) {
			this.activity.setTipText("正在为您定位...");
			LocationHelper.requestLocation(this.activity, lc);
		} else
			this.scheduleRefresh(1000);
	}

	public final void showLocationPrompt() {
		AlertDialog.Builder dialog = UserApp.newAlertBuilder(this.activity);
		dialog.setTitle("温馨提示");
		dialog.setMessage("您需要马上定位和查找的士吗?");
		dialog.setPositiveButton("是", new GpsEnableClickListener(this));
		dialog.setNegativeButton("否", new CloseDialogClickListener(this));
		this.activity.promptDialog = dialog.create();
		UserApp.showDialog(this.activity.promptDialog);
	}

	// 加载城市列表后切换城市
	static void requestCitySwitch(TaxiMapManager manager, String cityname, double display_x, double display_y) {
		if (manager.cityLoader == null) {
			manager.cityLoader = new CityListLoader();
			manager.cityLoader.load(manager.activity);
		}
		// A cached city list switches at once. Otherwise a LocationLoadListener carrying the
		// requested city and coordinates is registered before loading.
		if (manager.cityLoader.tryLoadFromCache()) {
			manager.switchCity(cityname, display_x, display_y);
		} else {
			LocationLoadListener listener = new LocationLoadListener(manager, cityname, display_x, display_y);
			manager.cityLoader.setCtDataEvt(listener);
			manager.cityLoader.loadData();
		}
	}

	// 切换城市
	final void switchCity(String cityname, double display_x, double display_y) {
		Map cityInfo = null;
		// A row matches on CITY_CODE, NAME, or NAME plus 市, so both "X" and "X市" find a row named
		// X; the first match wins.
		for (Map m : cityLoader.getCurrentDataListSS()) {
			if (cityname.equals(m.get("CITY_CODE")) || cityname.equals(m.get("NAME")) || cityname.equals(m.get("NAME") + "市")) {
				cityInfo = m;
				break;
			}
		}
		if (cityInfo == null) {
			UserApp.showToastByApp(cityname + "未开通，无法切换");
		} else {
			if (cityname.endsWith("市"))
				cityname = cityname.substring(0, cityname.length()-1);
			UserApp.getInstance().setCityFromMap(cityInfo);
			this.activity.titleText.setText(UserApp.getInstance().getCurCityName());

			// Re-read after setCityFromMap so cityCode follows the new city; loadCallTaxiData
			// sends it with each company lookup.
			this.cityCode = UserApp.getInstance().getCurCityCode();
			cityCenter = new GeoPoint2(display_x, display_y);
			this.mapView.animateTo(cityCenter);
		}
	}

	/**
	 * Marks the manager stopped so that messages already queued are ignored; scheduleRefresh later
	 * replaces the cancelled timer.
	 */
	public final void cancelRefresh() {
		this.stopped = true;
		if (this.refreshTimer != null)
			this.refreshTimer.cancel();
	}

	/**
	 * beginUpdate and endUpdate are meant to be paired around work that must not overlap a search;
	 * resetUpdate forces the count back to zero.
	 */
	public static void beginUpdate() {
		++updateCount;
		UserApp.logDebug("taximap beginUpdate " + updateCount);
	}

	public static void endUpdate() {
		--updateCount;
		UserApp.logDebug("taximap endUpdate " + updateCount);
	}

	public static void resetUpdate() {
		updateCount = 0;
		UserApp.logDebug("taximap resetUpdate " + updateCount);
	}

	public final void scheduleNextRefresh() {
		if (this.refreshEnabled)
			this.scheduleRefresh(20000);
	}

	// 关闭搜索进度框
	static void dismissProgress(TaxiMapManager manager) {
		// Errors while dismissing are printed and swallowed, so the field below is still cleared.
		try {
			if (manager.progressDialog != null && manager.progressDialog.isShowing())
				UserApp.dismissDialog(manager.progressDialog);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}
		manager.progressDialog = null;
	}

	protected final void wakeupSearch() {
		// For city code 0512 this returns at once, and this path schedules no further refresh.
		if ("0512".equals(UserApp.getInstance().getCurCityCode())) {
			return;
		}
		UserApp.logDebug("taximap wakeupSearch " + updateCount);
		// A search runs only when no update is pending and the activity is not busy; otherwise it
		// retries through scheduleNextRefresh.
		if (updateCount <= 0 && !this.activity.isBusy()) {
			this.searching = true;
			// Center priority: fixedPoint first. If a city center is known and location is
			// available, the reference point comes next, falling back to the map center. In every
			// other case the map center is used.
			if (this.fixedPoint != null)
				this.searchCenter = this.fixedPoint;
			else if ((cityCenter != null) && (CommonHelper.isLocationAvailable(activity))) {
				searchCenter = this.referencePoint;
				if (searchCenter == null) {
					searchCenter = mapView.getMapCenter();
				}
			} else
				this.searchCenter = this.mapView.getMapCenter();
			GeoPoint2 gc = this.searchCenter;
			CoordinateCallback cc = new CoordinateCallback(this, gc);
			CoordConverter cvt = new CoordConverter(this.activity, cc);
			cvt.convert(gc);
		} else {
			scheduleNextRefresh();
		}
	}

	// 启动查询线程
	protected final void startSearch() {
		if (!this.activity.isFinishing()) {
			this.cityName = UserApp.getInstance().getCurCityName();
			if (this.progressDialog == null) {
				this.progressDialog = UserApp.newProgressDialog(this.activity);
				this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				this.progressDialog.setMessage("正在努力搜索周边的的士...");
				// Touch cannot cancel the dialog; SearchCancelKeyListener handles Back by closing
				// only the dialog.
				this.progressDialog.setCancelable(false);
				SearchCancelKeyListener searchCancel = new SearchCancelKeyListener(this);
				this.progressDialog.setOnKeyListener(searchCancel);
		    	UserApp.showDialog(this.progressDialog);
			}
			// The worker is started once. Later calls wake it from its wait on the thread object,
			// and notify requires holding that object's monitor.
			if (this.searchThread == null) {
				this.searchThread = new Thread(new TaxiSearchTask(this));
				this.searchThread.start();
			} else
				synchronized (this.searchThread) {
					this.searchThread.notify();
				}
		}
	}

	// 解析出租车信息
	protected final void parseTaxiInfos() throws JSONException {
		// Cleared first, so a stopped manager, a null result or a missing TaxiInfos key leaves the
		// list null.
		this.taxiList = null;
		if (this.searchResult != null && !this.stopped) {
			JSONArray taxiInfos = null;
			if(this.searchResult.has("TaxiInfos"))
			taxiInfos = this.searchResult.getJSONArray("TaxiInfos");
			else
			{
				UserApp.getInstance().showToast(this.activity, "此位置附近没有的士，请手动搜索其它位置获取的士信息");
			}
			if (taxiInfos != null) {
				int len = taxiInfos.length();
				this.taxiList = new ArrayList<PoiInfo>();
				for (int i = 0; i < len; i++) {
					JSONArray taxiInfo = taxiInfos.getJSONArray(i);
					PoiInfo pi = new PoiInfo();
					pi.parseTaxiPoi(taxiInfo);
					double x = ValueUtil.toDouble(pi.getLat());
					double y = ValueUtil.toDouble(pi.getLng());
					x -= this.originX;
					y -= this.originY;
					// With a reference point, the formatted distance is written into poiId, which
					// showTaxiOverlays uses as the marker name.
					if (this.referencePoint != null) {
						double distance = MapUtils.getDistance(x, y, this.referencePoint.getX(), this.referencePoint.getY());
						pi.setPoiId(MapUtils.formatDistance(distance));
					}
					pi.setLat(Double.toString(x));
					pi.setLng(Double.toString(y));
					this.taxiList.add(pi);
				}

				// More than 30 taxis are sorted with DistanceSortComparator and trimmed from the
				// end until 31 remain; for 45 entries the loop removes 14.
				if (len > 30) {
					Collections.sort(this.taxiList, new DistanceSortComparator(this));
					do {
						len = this.taxiList.size();
						if (len - 1 <= 30)
							break;
						if (this.taxiList.get(len - 1) != null)
							this.taxiList.remove(len - 1);
					} while (true);
				}
			}
		}
	}

	/**
	 * Only TAXI_POI_SEARCH has a URL; any other key yields null.
	 */
	protected final static String buildSearchUrl(String search) {
		String url = null;
		if (search.equals("TAXI_POI_SEARCH"))
			url = UserApp.getCvUrl() + "&type=9";

		return url;
	}
	// 加载叫车电话数据
	public final void loadCallTaxiData()
	{
		// The loader is created once. Its parameters and 60-second cache lifetime are set on every
		// call, so each request carries the current cityCode.
		if (taxiDataLoader == null)
		{
			taxiDataLoader = new CvtDataLoader();
			taxiDataLoader.init(activity, loaderId);
			taxiDataLoader.showProgress = false;
		}
		taxiDataLoader.extraParams = "&addparam=P_TAXITYPE:"+taxiTypeName+"&addparam=P_CITYCODE:"+cityCode;
		taxiDataLoader.cacheExpireTm = 60000L;
		// A cache hit shows the data immediately; otherwise DataLoadedListener is registered and
		// the load starts.
		if (taxiDataLoader.tryLoadFromCache())
		{
			onCallTaxiDataLoaded();
		}
		else
		{
			DataLoadedListener cll = new DataLoadedListener(this);
			taxiDataLoader.setCtDataEvt(cll);
			taxiDataLoader.loadData();
		}
	}
	final void onCallTaxiDataLoaded()
	{
		if (this.activity.companyItems != null) {
			this.activity.companyItems = null;
		}
		
		List<Map<String, Object>> list = null;
		// The loader's list is copied into a new list, so list changes in the loader do not alter
		// companyItems; a null list leaves companyItems null.
		List<Map<String, Object>> dataList = this.taxiDataLoader.getCurrentDataListSO();
		if (dataList != null) {
			list = new ArrayList<Map<String, Object>>();
			list.addAll(dataList);
		}
		this.activity.companyItems = list;
		
		// Null or empty data shows a toast instead of an empty dialog.
		if (this.activity.companyItems != null && this.activity.companyItems.size() > 0)
		{
			showCallTaxiDialog(this.activity, this.activity.companyItems);
		}
		else
		{
			UserApp.showToast(this.activity, "没有当前城市叫车信息！");
		}
	}
	public final void showCallTaxiDialog(Activity context, List<Map<String, Object>> data)
	{
		AlertDialog.Builder builder = UserApp.newAlertBuilder(context);
		builder.setTitle("叫车电话");
		
		TaxiCallMapActivity.CompanyAdapter callTaxiAdapter = 
				new TaxiCallMapActivity.CompanyAdapter(context, data);
		
		builder.setAdapter(callTaxiAdapter, new CancelClickListener(this));
		builder.setNegativeButton("取消", new DismissClickListener(this));
		UserApp.showDialog(builder.create());
	}
	/**
	 * A null list only detaches the current overlay. Otherwise each non-null PoiInfo becomes a
	 * PoiData marker and the overlay is rebuilt.
	 */
	public final void showTaxiOverlays(List<PoiInfo> poiInfos) {
		if (poiInfos != null) {
			GeoPoint2 geoPoint = null;
			List<PoiData> itemList = new ArrayList<PoiData>();
			int len = poiInfos.size();
			for (int i = 0; i < len; i++) {
				PoiInfo poi = poiInfos.get(i);

				if (poi != null) {
					double x = ValueUtil.toDouble(poi.getLat());
					double y = ValueUtil.toDouble(poi.getLng());
					geoPoint = new GeoPoint2(x, y);
					String subtitle = "";
					// Distances up to 0.1 get no subtitle. From 1000 up they show as kilometres,
					// e.g. 2345 becomes ValueUtil.round(2.345) followed by 公里. Anything between
					// shows as metres, and each subtitle is prefixed with 约.
					if (poi.getDistance() > 0.1) {
						if (poi.getDistance() >= 1000) {
							double km = ValueUtil.round(poi.getDistance() / 1000.0);
							subtitle = new StringBuilder(String.valueOf(km)).append("公里").toString();
						} else
							subtitle = new StringBuilder(String.valueOf(poi.getDistance())).append("米").toString();
						subtitle = "约" + subtitle;
					}
					PoiData pd = new PoiData();
					pd.setUid(poi.getName());
					pd.setPoint(geoPoint);
					pd.setName(poi.getPoiId());
					pd.setSubtitle(subtitle);
					pd.setPhone(poi.getPhone());
					pd.setType(poi.getType());
					// If this entry's uid equals the locked taxi's name, the stored taxi is
					// replaced by this PoiInfo. This entry is then added and the loop stops, so
					// later entries are not drawn.
					if (UserApp.getInstance().getCityInfoObject("curTaxi") != null) {
						PoiInfo ct = (PoiInfo)getCurrentTaxi();
						if (pd.getUid().equals(ct.getName())) {
							UserApp.getInstance().putCityInfo("curTaxi", poi);
							itemList.add(pd);
							break;
						}
					}
					itemList.add(pd);
				}
			}
			Drawable marker = this.activity.getResources().getDrawable(R.drawable.taxi_poi);

			//如果有定好的出租车,设置不同图标
			if ((UserApp.getInstance().getCityInfoObject("curTaxi") != null))
				marker = this.activity.getResources().getDrawable(R.drawable.taxi_poi2);

			List<PoiData> items = TaxiOverlay.assignIcons(itemList, this.activity);

			// The old overlay is detached before the new one is attached, so only one taxi overlay
			// is on the map.
			if (this.taxiOverlay == null) {
				this.taxiOverlay = new TaxiOverlay(this.activity, this.mapView, marker, items);
				this.taxiOverlay.attachTo(this.mapView);
			} else {
				this.taxiOverlay.detachFrom(this.mapView);
				this.taxiOverlay = new TaxiOverlay(this.activity, this.mapView, marker, items);
				this.taxiOverlay.attachTo(this.mapView);
			}
			if (items != null && items.size() > 0) {
				// 中山不显示提示文字
				if (!UserApp.getInstance().getCurCityName().equals("中山")) {
					this.activity.findViewById(R.id.hint_layout).setVisibility(View.VISIBLE);
				}
				poiOverlays = items;
				UserApp.getInstance().putCityInfo("mkPoiInfos", items);
			} else {
				// An empty draw sets the hint layout to emptyViewVisibility, which is GONE unless
				// changed.
				this.activity.findViewById(R.id.hint_layout).setVisibility(emptyViewVisibility);
			}			
		} else if (this.taxiOverlay != null) {
			this.taxiOverlay.detachFrom(this.mapView);
		}
	}
}
