/*
 * Taxi list screen that searches for taxis around a position and lists them. onCreate wires the
 * search box and buttons, takes myPosition handed over through city info, and starts one
 * background poller thread. refreshPoiList converts myPosition with CoordConverter and passes the
 * result to LocationResultCallback. SearchTaxisTask queries around searchCenter with a signed URL,
 * shifts and measures each taxi, and passes the list to showNearbyResults for the adapter. The
 * fields paused, running, cancelled and refreshMode are shared between the lifecycle methods, the
 * poller and the task.
 */
package com.lorrazo.autotraffic.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorrazo.autotraffic.taxi.TaxiCallListActivity;
import com.lorrazo.autotraffic.taxi.TaxiCallListAdapter;
import com.lorrazo.autotraffic.taxi.TaxiOverlay;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.ba.util.MapUtils;
import com.lorrazo.maps.objmap.PoiInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZsTaxiCallListActivity extends TaxiCallListActivity {
	ImageButton searchBtn, delInputBtn;
	protected final int defaultPage = 1;
	protected final int pageSize = 10;
	/**
	 * Set false when a query starts and checked after the JSON load; if it is true by then, the
	 * result is dropped as a cancel. onPostExecute sets it true when a progress dialog was used.
	 */
	public boolean cancelled;
	public EditText searchText;
	public ProgressDialog progressDialog;
	PoiSearchHelper searchHelper;
	/**
	 * True gives a quiet refresh that shows only the tv_reflesh label, while false shows a modal
	 * spinner. onPostExecute always sets it back to true.
	 */
	boolean refreshMode = true;

	public com.lorrazo.maps.nmap.GeoPoint2 searchCenter, myPosition;
	/**
	 * Sent as the r parameter of each search, as in &r=3000.
	 */
	public int searchRadius = 3000;
	/**
	 * Holds the full signed URL of the latest query.
	 */
	public String lastSearchUrl;
	private com.lorrazo.common.helpers.NotifyBar notifyBar = null;
	/**
	 * Set in onPause and cleared in onResume; refreshPoiList does nothing while it is true.
	 */
	protected boolean paused = false;
	@SuppressLint("HandlerLeak")
	Handler handler = new CallListHandler(this);
	private Thread loadThread;
	protected boolean running = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		searchHelper = new PoiSearchHelper();
		searchHelper.setListActivity(this);
		notifyBar = com.lorrazo.common.helpers.NotifyBar.attachTo(this);
		CtActEnvHelper.createCtTagUI(this, null, new UrlExecListener(this));
		searchBtn = (ImageButton) findViewById(R.id.search_btn);
		delInputBtn = (ImageButton) findViewById(R.id.del_input);
		delInputBtn.setOnClickListener(new ClearTextClickListener(this));
		searchText = (EditText) findViewById(R.id.search_text);
		searchText.setText(searchHelper.getKeyword());
		// Places the cursor after the prefilled keyword.
		searchText.setSelection(searchText.getText().toString().length());
		// A non-blank prefilled keyword switches the search button to its search state, tagged
		// "search", and shows the clear button.
		if (searchText.getText().toString().trim().length() > 0) {
			searchBtn.setBackgroundResource(R.drawable.nearby_search_button);
			searchBtn.setTag("search");
			delInputBtn.setVisibility(View.VISIBLE);
		}

		searchText.addTextChangedListener(new SearchTextWatcher(this));
		searchText.setOnEditorActionListener(new SearchEditorActionListener(this));

		searchBtn.setOnClickListener(new SearchClickListener(this));

		findViewById(R.id.left_layout).setOnClickListener(new BackClickListener(this));
		findViewById(R.id.right_layout).setOnClickListener(new NearbyQueryClickListener(this));
		findViewById(R.id.findMylocal_btn).setOnClickListener(new MapPickClickListener(this));
		// The position is handed over once through city info and cleared right after, so a later
		// open of this screen does not pick it up again. A null here makes refreshPoiList return
		// early.
		myPosition = (com.lorrazo.maps.nmap.GeoPoint2) UserApp.getInstance().getCityInfoObject("TaxiList.myPosGeo");
		UserApp.getInstance().putCityInfo("TaxiList.myPosGeo", null);
		// One poller thread runs PollRunnable while the activity lives, and onDestroy stops it.
		if (loadThread == null) {
			loadThread = new Thread(new PollRunnable(this));
			loadThread.start();
		}
		new AdImageManager(this);
		AdImageManager.showNewAdMarker(findViewById(R.id.ad_update_iv));
	}

	@Override
	protected void onResume() {
		UserApp.getInstance().notifyActResume(this);
		super.onResume();
		// With no new ads the marker goes back to the plain icon.
		if (UserApp.getInstance().getParam("newAds", "0").equals("0")) {
			findViewById(R.id.ad_update_iv).setBackgroundResource(R.drawable.icon_ar);
		}
		paused = false;
		notifyBar.resume();
		// A pending score request, flagged "1", opens the score dialog. The flag is reset to "0"
		// on every resume, so the dialog opens once per request.
		if ("1".equals(UserApp.getInstance().getParam("APP_SETTING.TAXI_CALL_SCORE", "0"))) {
			searchHelper.showScoreDialog(this);
		}
		UserApp.getInstance().setParam("APP_SETTING.TAXI_CALL_SCORE", "0");
	}

	@Override
	protected void onPause() {
		paused = true;
		UserApp.getInstance().notifyActPause(this);
		notifyBar.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// running is cleared and the thread interrupted before the reference is dropped.
		if (loadThread != null) {
			running = false;
			loadThread.interrupt();
			loadThread = null;
		}
	}

	final public void refreshPoiList() {
		com.lorrazo.maps.nmap.GeoPoint2 center = this.myPosition;
		// Skips the refresh while there is no position, the screen is paused, an alert is showing,
		// or a list item is selected.
		if (center == null || paused || com.lorrazo.alert.AlertHelper.isShowing() || (adapter != null && adapter.selected))
			return;
		BackKeyListener keyListener = new BackKeyListener(this);
		// The modal spinner is used only when refreshMode is false; otherwise only the refresh
		// label is shown.
		if (!refreshMode) {
			progressDialog = UserApp.newProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在查找的士信息，请稍等...");
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(keyListener);
			DialogDismissListener defWinCloseListener = new DialogDismissListener(this);
			progressDialog.setOnDismissListener(defWinCloseListener);
			UserApp.showDialog(progressDialog);
		} else findViewById(R.id.tv_reflesh).setVisibility(View.VISIBLE);
		// Coordinates are converted first, and LocationResultCallback receives the converted
		// point.
		com.lorrazo.maps.nmap.CoordConverter geoCoder = new com.lorrazo.maps.nmap.CoordConverter(this,
				new LocationResultCallback(this));
		geoCoder.convert(center);
	}

	protected final void startVoiceInput() {
		com.lorrazo.ba.util.AppHelper helper = UserApp.createHelper(this);
		// A null helper means voice input is not available, and the call does nothing.
		if (helper == null)
			return;
		helper.start(new VoiceResultCallback(this));
	}

	final class SearchTaxisTask extends AsyncTask<String, Integer, Object> {
		@Override
		protected final Object doInBackground(String... args) {
			return queryTaxis();
		}

		private Object queryTaxis() {
			try {
				// Reset at the start of each query, so a cancel from an earlier search does not
				// abort this one.
				cancelled = false;
				String searchUrl = buildSearchUrl("TAXI_POI_SEARCH");
				String cityName = UserApp.getInstance().getCurCityName();
				String x = String.valueOf(searchCenter.getX());
				String y = String.valueOf(searchCenter.getY());
				try {
					// UTF-8 is always supported in Java, so the catch should not be reached; if it
					// were, the city, position and radius parameters would be left off.
					cityName = URLEncoder.encode(cityName, "UTF-8");
					searchUrl += "&cityName=" + cityName;
					searchUrl += "&city=" + UserApp.getInstance().getCurCityCode();
					searchUrl += "&x=" + x;
					searchUrl += "&y=" + y;
					searchUrl += "&r=" + Integer.toString(searchRadius);
				} catch (UnsupportedEncodingException encodingException) {
				}
				// The sign is computed over the URL with all of its parameters and appended last,
				// so a parameter added after it would not be covered.
				String verifyCode = HttpClientUtil.computeUrlSign(searchUrl);
				searchUrl += "&verifyCode=" + verifyCode;
				UserApp.logDebug(searchUrl);
				lastSearchUrl = searchUrl;
				JSONObject searchResJson = UserApp.getInstance().loadJson(lastSearchUrl, 0);
				if (cancelled)
					throw new CtRuntimeCancelException("操作中止");
				if (searchResJson == null)
					throw new CtRuntimeException("未查询到任何信息");
				System.out.println("searchResJson:" + searchResJson);
				JSONArray poisJson;
				// The server response may use either "TaxiInfos" or "TexiInfos". With neither, no
				// taxi is near, and that ends in a null return.
				if (searchResJson.has("TaxiInfos")) {
					poisJson = searchResJson.getJSONArray("TaxiInfos");
				} else {
					poisJson = searchResJson.optJSONArray("TexiInfos");
				}
				if (poisJson == null)
					return null;
				int cntPois = poisJson.length();
				ArrayList<PoiInfo> pois = new ArrayList<PoiInfo>();
				// The offset between searchCenter and myPosition is subtracted from each taxi. For
				// example, with searchCenter x at 22.5010 and myPosition x at 22.5000, a taxi at
				// 22.5030 becomes 22.5020.
				final double disLat = searchCenter.getX() - myPosition.getX();
				final double disLng = searchCenter.getY() - myPosition.getY();
				for (int i = 0; i < cntPois; i++) {
					JSONArray poiJson = poisJson.getJSONArray(i);
					PoiInfo poi = new PoiInfo();
					poi.parseTaxiPoi(poiJson);
					double lat = ValueUtil.toDouble(poi.getLat());
					double lng = ValueUtil.toDouble(poi.getLng());
					lat -= disLat;
					lng -= disLng;
					if (myPosition != null) {
						// The formatted distance from myPosition is stored in the poiId field,
						// which showNearbyResults later uses as the row name.
						String dist = MapUtils.formatDistance(MapUtils.getDistance(lat, lng,
								myPosition.getX(), myPosition.getY()));
						poi.setPoiId(dist);
					}
					poi.setLat(Double.toString(lat));
					poi.setLng(Double.toString(lng));
					pois.add(poi);
				}
				// Above 30 results, the list is sorted with PoiComparator and entries are removed
				// from the end while the last index is over 30, so 31 remain. For example, 45
				// results lose 14 entries.
				if (cntPois > 30) {
					Collections.sort(pois, new PoiComparator(this));
					while (true) {
						int last = pois.size() - 1;
						if (last > 30) {
							if (pois.get(last) != null) {
								pois.remove(last);
							}
							continue;
						}
						break;
					}
				}
				return pois;
			} catch (Throwable ex) {
				return ex;
			}
		}

		@Override
		protected final void onPostExecute(Object pois) {
			// A dialog means the search was modal; otherwise only the refresh label was shown, and
			// it is now hidden.
			if (progressDialog != null) {
				if (progressDialog.isShowing())
					UserApp.dismissDialog(progressDialog);
				progressDialog = null;
				cancelled = true;
			} else
				findViewById(R.id.tv_reflesh).setVisibility(View.GONE);
			refreshMode = true;
			// A List is a result and null means no taxis. A Throwable is shown as an error unless
			// it is a cancel or an interrupt.
			if (pois instanceof List) {
				showNearbyResults(pois);
			} else if (pois == null)
				UserApp.showToast(ZsTaxiCallListActivity.this, "附近没有的士信息");
			else if (!UserApp.isCancelOrInterrupt(pois))
				UserApp.showToast(ZsTaxiCallListActivity.this, "的士查询出错-" + ((Throwable) pois).getMessage());
		}
	}

	protected static String buildSearchUrl(String name) {
		String baseUrl = null;
		// Only TAXI_POI_SEARCH is known, and any other name returns null.
		if (name.equals("TAXI_POI_SEARCH")) {
			baseUrl = UserApp.getCvUrl() + "&type=9";
		}
		return baseUrl;
	}

	public final void showNearbyResults(Object res) {
		// use adapter to show result
		List<PoiInfo> nearbyPois = (List<PoiInfo>) res;
		List<com.lorrazo.maps.nmap.PoiData> poiData = new ArrayList<com.lorrazo.maps.nmap.PoiData>();
		for (int i = 0; i < nearbyPois.size(); i++) {
			com.lorrazo.maps.nmap.PoiData poiInfo = new com.lorrazo.maps.nmap.PoiData();
			// Lat and lng were stored as text by queryTaxis and are parsed back to numbers here.
			poiInfo.setPoint(new com.lorrazo.maps.nmap.GeoPoint2(
					Double.valueOf(nearbyPois.get(i).getLat())
					.doubleValue(), Double.valueOf(
					nearbyPois.get(i).getLng()).doubleValue()));
			// Fields are remapped: the distance text becomes the name, the category becomes the
			// subtitle, and the taxi's name becomes the uid.
			poiInfo.setName(nearbyPois.get(i)
					.getPoiId());
			poiInfo.setSubtitle(nearbyPois.get(i)
					.getCategory());
			poiInfo.setUid(nearbyPois.get(i).getName());
			poiInfo.setPhone(nearbyPois.get(i).getPhone());
			poiInfo.setType(nearbyPois.get(i).getType());
			poiData.add(poiInfo);
		}
		List<com.lorrazo.maps.nmap.PoiData> poiDatas = TaxiOverlay.assignIcons(poiData, this);
		// The adapter is created on the first result and refilled in place on each later one.
		if (adapter == null) {
			adapter = new TaxiCallListAdapter(this, R.layout.cv_act_taxicall_list_item, poiDatas);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(poiDatas);
			adapter.notifyDataSetChanged();
		}
	}

}
