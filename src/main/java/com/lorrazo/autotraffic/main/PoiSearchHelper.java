/*
 * Searches points of interest by keyword and turns a picked result into the user's position,
 * either on the main map screen or in the taxi call list. searchPoi shows a non-cancelable
 * progress dialog and starts PoiSearchTask, which builds a signed query URL, loads JSON off the UI
 * thread and parses the entries; onPostExecute closes the dialog and feeds the list to
 * showPoiChoices. A choice goes through PoiChoiceListener and CoordResultCallback back to
 * setMyPosition. setActivity or setListActivity must run first, because the dialogs, toasts and
 * keyword preferences use the context they set.
 */
package com.lorrazo.autotraffic.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.util.CtRuntimeCancelException;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.objmap.PoiInfo;
import com.lorrazo.maps.objmap.PoiOverlay;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PoiSearchHelper
{

	public PoiSearchHelper()
	{
		poiResults = new ArrayList<>();
		progressDialog = null;
		score = 4F;
		cancelled = false;
	}

	/**
	 * Whichever setter runs last decides the context, while setMyPosition prefers listActivity
	 * whenever it has been set.
	 */
	public final void setActivity(MainIndexActivity activity)
	{
		mainActivity = activity;
		context = mainActivity;
	}

	public final void setListActivity(ZsTaxiCallListActivity activity)
	{
		listActivity = activity;
		context = listActivity;
	}

	public final void searchPoi(String key, String mode)
	{
		// A null or blank key only shows a toast; no dialog or task starts.
		if (key == null || "".equals(key.trim()))
		{
			UserApp
				.showToast(context, "\u8BF7\u8F93\u5165\u67E5\u8BE2\u7684\u8DEF\u6BB5\u540D\uFF01");
		} else
		{
			progressDialog = UserApp.newProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog
				.setMessage("\u6B63\u5728\u83B7\u53D6\u5730\u70B9...");
			progressDialog.setCancelable(false);
			progressDialog.setOnKeyListener(new DialogBackKeyListener(this));
			progressDialog.setOnDismissListener(new SearchProgressDismissListener(this));
			UserApp.showDialog(progressDialog);
			// The task runs only for mode "keyword", which also stores key in the keyword field
			// that fetchPois reads.
			if ("keyword".equals(mode))
			{
				keyword = key;
				(new PoiSearchTask()).execute(new String[0]);
			}
		}
	}

	public final void showPoiChoices(List<PoiInfo> list)
	{
		// Null or empty results only show a toast.
		if (list == null || list.size() <= 0)
		{
			UserApp
				.showToast(context, "\u67E5\u8BE2\u4E0D\u5230\u8BE5\u8DEF\u6BB5\u4FE1\u606F\uFF01");
		} else
		{
			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
			builder.setTitle("\u8BF7\u9009\u62E9\u6700\u8FD1\u4F4D\u7F6E\u70B9\u7684\u58EB");
			// Item 0 starts checked; the click listener gets the same list, so an index picks its
			// PoiInfo directly.
			builder.setSingleChoiceItems(toNameArray(list), 0, new PoiChoiceListener(this, list));
			UserApp.showDialog(builder.create());
		}
	}

	/**
	 * With a list activity bound, it stores the point, fills the search box, saves a point
	 * carrying the PoiInfo as TaxiList.myPosGeo and refreshes the list; otherwise it makes the
	 * point the main screen's selected point and search centre and redraws a single marker. Either
	 * way myPosGeo is updated at the end. getLat and getLng must parse as doubles, or
	 * Double.parseDouble throws.
	 */
	public final void setMyPosition(PoiInfo poiinfo, String name)
	{
		if (listActivity != null)
		{
			listActivity.myPosition = new GeoPoint2(Double.parseDouble(poiinfo.getLat()), Double.parseDouble(poiinfo.getLng()));
			if (name != null)
				listActivity.searchText.setText(name);
			GeoPoint2 geopoint2 = new GeoPoint2(poiinfo.toGeoPoint().getX(), poiinfo.toGeoPoint().getY());
			geopoint2.ori = poiinfo;
			UserApp.getInstance().putCityInfo("TaxiList.myPosGeo", geopoint2);
			listActivity.refreshPoiList();
		} else
		if (mainActivity != null)
		{
			mainActivity.locator.selectedPoint = new GeoPoint2(Double.parseDouble(poiinfo.getLat()), Double.parseDouble(poiinfo.getLng()));
			mainActivity.locator.searchCenter = mainActivity.locator.selectedPoint;
			// Removing the previous overlay and popup first keeps only one position marker on the
			// map.
			if (myPosOverlay != null)
				mainActivity.mapHelper.mapView.removeLayer(myPosOverlay);
			if (mainActivity.locationPopup != null)
				mainActivity.mapHelper.mapView.removeOverlayView(mainActivity.locationPopup.getRoot());
			// A POI carrying the same fixed name that MyLocationClickListener uses leaves the
			// search text unchanged.
			if (!"\u6211\u7684\u4F4D\u7F6E".equals(poiinfo.getName()))
				mainActivity.searchText.setText(poiinfo.getName());
			double lat = ValueUtil.toDouble(poiinfo.getLat());
			double lng = ValueUtil.toDouble(poiinfo.getLng());
			GeoPoint2 point = new GeoPoint2(lat, lng);
			List<PoiData> poiList = new ArrayList<>();
			PoiData poidata = new PoiData();
			poidata.setUid(poiinfo.getPoiId());
			poidata.setPoint(point);
			poidata.setName(poiinfo.getName());
			poidata.setSubtitle(poiinfo.getCategory());
			poidata.setPhone(poiinfo.getPhone());
			poidata.setType(poiinfo.getType());
			poidata.setIcon(mainActivity.getResources().getDrawable(R.drawable.mylocal_bg));
			poiList.add(poidata);
			// The overlay wraps a one-element list so this POI is drawn with the mylocal_bg icon.
			myPosOverlay = new PoiOverlay(mainActivity, mainActivity.mapHelper.mapView, null, poiList);
			myPosOverlay.attachTo(mainActivity.mapHelper.mapView);
			mainActivity.mapHelper.mapView.animateTo(point);
			mainActivity.locator.refresh(500);
		}
		UserApp.getInstance().putCityInfo("myPosGeo", new GeoPoint2(Double.parseDouble(poiinfo.getLat()), Double.parseDouble(poiinfo.getLng())));
	}

	/**
	 * Builds the choice-dialog labels in list order, one per PoiInfo.
	 */
	private static String[] toNameArray(List<PoiInfo> list)
	{
		String names[] = new String[list.size()];
		for (int i = 0; i < list.size(); i++)
			names[i] = list.get(i).getName();

		return names;
	}

	/**
	 * Stores the keyword in the private preferences file "keyword" under key "keyword"; commit
	 * writes it synchronously. getKeyword returns an empty string when nothing was saved.
	 */
	public final void setKeyword(String key)
	{
		context.getSharedPreferences("keyword", Context.MODE_PRIVATE).edit().putString("keyword", key).commit();
	}

	public final String getKeyword()
	{
		return context.getSharedPreferences("keyword", Context.MODE_PRIVATE).getString("keyword", "");
	}

	/**
	 * Builds a rating dialog from dialog_score_item using the given context, not the bound one;
	 * the rating bar updates the score TextView through RatingChangeListener, and the two buttons
	 * go to ScoreSubmitListener and ScoreCancelListener.
	 */
	public final void showScoreDialog(Context dialogContext)
	{
		android.app.AlertDialog.Builder builder = UserApp.newAlertBuilder(dialogContext);
		LayoutInflater layoutinflater = (LayoutInflater)dialogContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutinflater.inflate(R.layout.dialog_score_item, null);
		TextView textview = (TextView)view.findViewById(R.id.score_tv);
		((RatingBar)view.findViewById(R.id.small_ratingbar)).setOnRatingBarChangeListener(new RatingChangeListener(this, textview));
		builder.setTitle("\u8BC4\u5206\u63D0\u793A").setView(view);
		builder.setPositiveButton("\u786E\u5B9A", new ScoreSubmitListener(this, dialogContext));
		builder.setNegativeButton("\u53D6\u6D88", new ScoreCancelListener(this));
		UserApp.showDialog(builder.create());
	}

	MainIndexActivity mainActivity;
	private ZsTaxiCallListActivity listActivity;
	private Context context;
	/**
	 * Last signed search URL, set by fetchPois.
	 */
	public String requestUrl;
	/**
	 * Marker overlay from the latest main-screen setMyPosition, kept so the next call can remove
	 * it.
	 */
	PoiOverlay myPosOverlay;
	public String keyword;
	/**
	 * Only when this is 1 does fetchPois read Count and Bounds into poiCount and bounds.
	 */
	public int searchType;
	ProgressDialog progressDialog;
	public List<PoiData> poiResults;
	public int poiCount;
	public String bounds;
	float score;
	/**
	 * Reset at the start of each fetch and checked after the JSON load, where true ends the search
	 * with CtRuntimeCancelException.
	 */
	private boolean cancelled;

	/**
	 * Runs fetchPois off the UI thread and returns either the list of PoiInfo or the Throwable
	 * that stopped it, so onPostExecute tells them apart with instanceof.
	 */
	final class PoiSearchTask extends AsyncTask<String, Integer, Object>
	{

		@Override
		protected final Object doInBackground(String... params)
		{
			return fetchPois();
		}

		private Object fetchPois()
		{
			List<PoiInfo> list;
			try
			{
				cancelled = false;
				// Parameters are appended in order to the base URL: type 8, the URL-encoded
				// current city name, the centre coordinates and radius, the encoded keyword, an
				// empty tp and page 1.
				String url = UserApp.getCvUrl() + "&type=8";
				try
				{
					url = url + "&city=" + URLEncoder.encode(UserApp.getInstance().getCurCityName(), "UTF-8");
					// fixed search center and radius
					url = url + "&x=" + Double.toString(113.392578);
					url = url + "&y=" + Double.toString(22.526572);
					url = url + "&r=50000";
					url = url + "&key=" + URLEncoder.encode(keyword, "UTF-8");
					url = url + "&tp=";
					url = url + "&pg=1";
				}
				catch (UnsupportedEncodingException unsupportedencodingexception)
				{
				}
				// The signature covers the full parameter string and is appended last, so a
				// parameter added after this line would not be covered by it.
				String sign = HttpClientUtil.computeUrlSign(url);
				String signedUrl = url + "&verifyCode=" + sign;
				UserApp.logDebug(signedUrl);
				requestUrl = signedUrl;
				JSONObject jsonobject = UserApp.getInstance().loadJson(signedUrl, 0L);
				if (cancelled)
					throw new CtRuntimeCancelException("\u64cd\u4f5c\u4e2d\u6b62");
				// A null response becomes an exception, so the user sees an error toast rather
				// than the no-results toast.
				if (jsonobject == null)
					throw new CtRuntimeException("\u672a\u67e5\u8be2\u5230\u4efb\u4f55\u4fe1\u606f");
				if (jsonobject.has("Count") && searchType == 1)
				{
					poiCount = jsonobject.getInt("Count");
					bounds = jsonobject.getString("Bounds");
				}
				// Without a PoiInfos array the list stays empty, which showPoiChoices answers with
				// its no-results toast.
				list = new ArrayList<>();
				if (jsonobject.has("PoiInfos"))
				{
					JSONArray jsonarray = jsonobject.getJSONArray("PoiInfos");
					for (int i = 0; i < jsonarray.length(); i++)
					{
						// Each PoiInfos entry is itself an array. PoiInfo.parseIconPoi reads it;
						// the distance from the fixed centre is dropped.
						JSONArray entry = jsonarray.getJSONArray(i);
						PoiInfo poiinfo = new PoiInfo();
						poiinfo.parseIconPoi(entry);
						poiinfo.resetDistance();
						list.add(poiinfo);
					}
				}
			}
			catch (Throwable throwable)
			{
				// Any failure is handed on, so onPostExecute can show it.
				return throwable;
			}
			return list;
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			// The progress dialog is closed first, whether the result holds POIs or an error.
			if (progressDialog != null && progressDialog.isShowing())
				UserApp.dismissDialog(progressDialog);
			if (result instanceof Throwable)
				UserApp.showToast(context, "\u5730\u70B9\u67E5\u8BE2\u51FA\u9519-" + ((Throwable)result).getMessage());
			else if (result != null)
				showPoiChoices((List)result);
		}
	}
}
