/*
 * Runs the main map screen. onCreate builds the map through MapMarkerHelper with auto-locating
 * off, passes its location callbacks to a MainLocator, and wires each control to its own listener
 * class. My position always goes through showPosition, whether it comes from locateMe,
 * MainLocator's fixes or updateMyLocation. showPosition replaces the popup, records
 * locationMarker, centerPoint and lastLocateTime, and starts a reverse geocode whose
 * PositionAddressCallback fills in the address. onResume reloads the new-message count while the
 * user is logged in.
 */
package com.lorrazo.autotraffic.main;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorrazo.autotraffic.taxi.TaxiCallMapActivity;
import com.lorrazo.autotraffic.taxi.TaxiCallUrlParser;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.net.UpdateChecker;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.AppHelper;
import com.lorrazo.common.helpers.NotifyBar;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.NmapMapActivity;
import com.lorrazo.maps.nmap.PoiPopupView;
import com.lorrazo.maps.nmap.ReverseGeocoder;
import com.lorrazo.maps.objmap.MapMarkerHelper;

/**
 * The app's main screen, opened by the splash: the map with my position (located, searched by
 * place name or voice, or long-pressed), the call-taxi and nearby buttons, and the menu.
 */
public class MainIndexActivity extends NmapMapActivity {
	/** The page of the new-message count (NEW_MSG_COUNT). */
	public static int newMsgCvId = 19304;
	/** The page that logs the taxi calls (TaxiCallUrlParser.taxiCvId). */
	public static int callLogCvId = 8001164;
	/** The guide overlay hides itself after this time. */
	static final int GUIDE_TIME = 3000;

	ExitHelper ctHelper;
	MainLocator locator;
	MapMarkerHelper mapHelper;
	PoiSearchHelper searchHelper;
	EditText searchText;
	ImageButton searchBtn;
	View delInputBtn;
	/** The position the locate button goes back to: the map's first centre (the city's), then the position shown. */
	GeoPoint2 centerPoint;
	/** My position was set by hand (long press), not by a locate. */
	boolean manualPosition;
	/** Where the position popup stands; null once a touch has cleared the locate state. */
	GeoPoint2 locationMarker;
	PoiPopupView locationPopup;
	/**
	 * Time in ms of the last showPosition.
	 */
	long lastLocateTime;
	private AdImageManager adManager;
	private CvDataLoader newMsgLoader;
	private NotifyBar notifyBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_index);
		// This is a static field shared with TaxiCallUrlParser, so opening this screen points
		// taxi-call logging at callLogCvId, which is 8001164 unless changed.
		TaxiCallUrlParser.taxiCvId = callLogCvId;
		mapHelper = new MapMarkerHelper();
		mapHelper.attach(this);
		mapHelper.init();
		// Locating starts once the guide has gone (HideViewClickListener, HideViewRunnable).
		mapHelper.autoLocate = false;
		locator = new MainLocator(this);
		// MainLocator receives the map's location callbacks: the first fix and every update.
		mapHelper.locationListener = locator;
		// The map's starting centre; showPosition replaces it with each position it shows.
		centerPoint = mapHelper.mapView.getMapCenter();
		ctHelper = new ExitHelper();
		ctHelper.bindActivity(this);
		notifyBar = NotifyBar.attachTo(this);
		// MainMenuUrlExecListener is passed to the URL handling of the tagged menu rows.
		CtActEnvHelper.createCtTagUI(this, null, new MainMenuUrlExecListener(this));

		searchText = (EditText) findViewById(R.id.search_text);
		searchBtn = (ImageButton) findViewById(R.id.search_btn);
		delInputBtn = findViewById(R.id.del_input);
		searchText.addTextChangedListener(new MainSearchTextWatcher(this));
		searchText.setOnEditorActionListener(new MainEditorActionListener(this));
		searchBtn.setOnClickListener(new MainSearchClickListener(this));
		delInputBtn.setOnClickListener(new MainClearClickListener(this));
		findViewById(R.id.search).setOnClickListener(new ToggleSearchClickListener(this));

		mapHelper.mapView.setOnLongClickListener(new MapLongClickListener(this));
		mapHelper.mapView.setOnTouchListener(new MapTouchListener(this));
		findViewById(R.id.position).setOnClickListener(new GpsClickListener(this));
		findViewById(R.id.mylocation_btn).setOnClickListener(new MyLocationClickListener(this));
		findViewById(R.id.locate_btn).setOnClickListener(new LocateClickListener(this));
		findViewById(R.id.call_texi_btn).setOnClickListener(new TaxiCallClickListener(this));
		findViewById(R.id.right_layout).setOnClickListener(new NearbyNavClickListener(this));
		findViewById(R.id.btn_showORhide).setOnClickListener(new FooterToggleClickListener(this));

		// Logs in again with the saved account (or as the guest); the update check after the guide
		// waits for it.
		UpdateChecker.requestUpdateCheck();
		View guide = findViewById(R.id.oper_guide_cover);
		guide.setOnClickListener(new HideViewClickListener(this, guide));
		// After GUIDE_TIME, 3000 ms, the runnable hides the guide; a tap on the guide does the
		// same sooner.
		guide.postDelayed(new HideViewRunnable(this, guide), GUIDE_TIME);

		adManager = new AdImageManager(this);
		adManager.loadAdData(findViewById(R.id.ad_update_iv));
	}

	@Override
	protected void onResume() {
		UserApp.getInstance().notifyActResume(this);
		super.onResume();
		mapHelper.resume();
		notifyBar.resume();
		// While logged out, no loader is built and no count is loaded. While logged in, the loader
		// is built once and reloaded on every resume, with no progress and no cache.
		if (UserApp.getInstance().isLoggedIn()) {
			if (newMsgLoader == null) {
				newMsgLoader = new CvDataLoader();
				newMsgLoader.init(this, newMsgCvId);
				newMsgLoader.showProgress = false;
				newMsgLoader.cacheExpireTm = 0;
				newMsgLoader.setCtDataEvt(new NewMsgDataListener(this));
			}
			newMsgLoader.loadData(0);
		}
	}

	@Override
	protected void onPause() {
		UserApp.getInstance().notifyActPause(this);
		// The map and the notify bar pause before super.onPause, the reverse of onResume, where
		// they resume after it.
		mapHelper.pause();
		notifyBar.pause();
		super.onPause();
	}

	/** Shows the menu, or hides it when it is shown. */
	final void toggleFooter() {
		View footer = findViewById(R.id.main_footer);
		// Any state other than VISIBLE, INVISIBLE included, becomes VISIBLE.
		footer.setVisibility(footer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}

	final void hideFooter() {
		findViewById(R.id.main_footer).setVisibility(View.GONE);
	}

	/** Locates me: my fix (now if there is one, else the first one) becomes my position. */
	static void locateMe(MainIndexActivity activity) {
		// Clearing manualPosition and selectedPoint gives my position back to the fix, so
		// MainLocator.onFirstLocation may show the next first fix.
		activity.manualPosition = false;
		activity.locator.selectedPoint = null;
		GeoPoint2 fix = activity.mapHelper.lastGeoPoint;
		// If a fix is already known, it is shown at once and gpsRequested is cleared so a later
		// fix does not show it again. With no fix, only startLocating runs, and onFirstLocation
		// shows the first fix.
		if (fix != null) {
			activity.locator.gpsRequested = false;
			activity.locator.myLocation = fix;
			activity.showPosition(fix, "我在这里");
			activity.mapHelper.mapView.animateTo(fix);
		}
		// Runs in both cases, so autoLocate is on afterwards.
		activity.locator.startLocating();
	}

	/** A touch after a locate: the position popup is no longer kept. */
	static void clearLocateState(MainIndexActivity activity) {
		activity.locationMarker = null;
	}

	/** Builds (does not show) the dialog that offers the GPS settings. */
	final AlertDialog createGpsSettingDialog(TaxiCallMapActivity.OnGpsSettingListener listener) {
		// Each button dismisses the dialog itself before it calls the listener.
		return UserApp.newAlertBuilder(this).setTitle("提示")
				.setMessage("GPS未打开，打开GPS可以更准确地定位")
				.setPositiveButton("设置", new GpsDialogConfirmListener(this, listener))
				.setNegativeButton("取消", new GpsDialogCancelListener(listener)).create();
	}

	final void locateTo(double lon, double lat) {
		// The arguments go to GeoPoint2 in the same order, longitude first.
		mapHelper.mapView.animateTo(new GeoPoint2(lon, lat));
	}

	/** Voice input into the search box. */
	final void startVoiceInput() {
		AppHelper helper = UserApp.createHelper(this);
		// If UserApp gives no helper, voice input is not available and the call does nothing.
		if (helper == null)
			return;
		helper.start(new MainVoiceResultCallback(this));
	}

	/** A point chosen on the map becomes my position. */
	final void updateMyLocation(GeoPoint2 point) {
		// manualPosition and selectedPoint stop onFirstLocation from replacing this point with a
		// fix, unless the GPS button has asked for one. searchCenter makes searches go round this
		// point.
		manualPosition = true;
		locator.selectedPoint = point;
		locator.searchCenter = point;
		// The point is also stored in the city info under myPosGeo.
		UserApp.getInstance().putCityInfo("myPosGeo", point);
		showPosition(point, "选定的位置");
	}

	/** The popup at my position and the position text, with the address once it is found. */
	final void showPosition(GeoPoint2 point, String title) {
		// Only one position popup exists at a time: the old one is removed before the new one is
		// added.
		if (locationPopup != null)
			mapHelper.mapView.removeOverlayView(locationPopup.getRoot());
		// The search helper's own my-position layer is removed too, so only the new popup marks
		// the position.
		if (searchHelper != null)
			mapHelper.mapView.removeLayer(searchHelper.myPosOverlay);
		locationPopup = new PoiPopupView(this);
		locationPopup.setTitle(title);
		mapHelper.mapView.addOverlayView(locationPopup.getRoot(), point);
		locationMarker = point;
		centerPoint = point;
		lastLocateTime = System.currentTimeMillis();
		// The address arrives later through PositionAddressCallback, which sets both the position
		// text and this popup's subtitle.
		new ReverseGeocoder(this, new PositionAddressCallback(this, locationPopup)).reverseGeocode(point);
	}

	/** Shows the address of my position. */
	final void showAddress(String address) {
		((TextView) findViewById(R.id.mylocation_text)).setText("位置:" + address);
	}
}
