/*
 * Runs the taxi screen on a map: it finds taxis around the user, lets them enter a start and an
 * end point, fetches a fare estimate and guides them through calling, cancelling and reporting
 * problems. onCreate binds every view to a small listener object that receives this activity, and
 * attaches two helpers: a MapMarkerHelper for the map and location overlay, and a TaxiMapManager
 * that locates the user and schedules the periodic search. Fare lookups go from queryPrice through
 * TaxiPriceFetcher to a RouteResultCallback, and showPriceInfo fills the price panel. The
 * lifecycle methods start and stop the search, and the start/end state kept in UserApp city info
 * is cleared whenever the city changes.
 */
package com.lorrazo.autotraffic.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.common.CommonHelper;
import com.lorrazo.common.ui.InputMethodHelper;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.NmapMapActivity;
import com.lorrazo.maps.objmap.AddressFinder;
import com.lorrazo.maps.objmap.MapMarkerHelper;
import com.lorrazo.maps.objmap.PoiCoordinate;
import com.lorrazo.maps.objmap.PoiInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base map screen for the taxi flow; most view fields are non-private, and each listener object
 * built in onCreate receives this activity.
 */
public class TaxiCallMapActivity extends NmapMapActivity {
	protected TaxiCallQuery taxiQuery;
	public String pageTitle;
	private ZoomControls zoomControls;
	// 显示信息
	public MapMarkerHelper markerHelper;
	/**
	 * Rebound to a new result callback on each queryPrice call, so only the latest request's
	 * callback is set.
	 */
	TaxiPriceFetcher priceFetcher; // 计价服务
	TaxiPriceInfo currentPrice;
	// 标题栏
	public TextView titleText;
	// 普通模式
	protected ImageButton taxiQueryButton; // 查询出租车标志
	public RelativeLayout tipLayout; // 状态提示
	private ImageButton callTaxiButton; // 叫车
	public Button callButton; // 呼叫
	public TextView tipText; // 提示信息
	// 叫车模式
	public ImageButton selectStartButton, selectEndButton; // 选择起始点和终点
	public EditText startEdit, endEdit;
	ImageButton clearStartButton, clearEndButton;
	public Button routeQueryButton; // 查询出租车价格
	RelativeLayout confirmLayout;
	// 价格信息
	public RelativeLayout priceLayout;
	public TextView startPriceText, startDistanceText, startFeeText,
			startFeeDistanceText, totalPriceText, totalFeeText,
			routeSummaryText;
	ImageButton panelToggleButton;
	// 查询信息
	RelativeLayout bottomLayout; // 底部框
	private ImageButton dayNightButton; // 日夜间按钮
	SlidingDrawer drawer;
	public List<Map<String, Object>> companyItems;
	// 路况缩放信息界面
	public ImageButton trafficZoomButton;
	CvDataLoader feedbackLoader;
	/**
	 * Form id handed to CvDataLoader.init the first time feedback is submitted.
	 */
	private int feedbackFormId = 710042;
	public boolean gpsChecked = false;
	/**
	 * Kept so showNearbyTaxi opens no second boarding prompt while one is still showing.
	 */
	public AlertDialog nearbyDialog;
	public boolean showPanel = true;
	protected boolean locationPrompt = true;
	/**
	 * Chooses the branch in showPriceInfo; any value other than 0 or 1 leaves the price texts
	 * unchanged.
	 */
	public int priceMode = 0; // 0-日间,1-夜间
	/**
	 * Read once in onCreate; when true, locating starts as soon as the views are bound.
	 */
	protected boolean autoLocate = true;
	/**
	 * Created at field initialisation so that onCreate can attach it before calling locate.
	 */
	public TaxiMapManager mapManager = new TaxiMapManager();
	public AlertDialog promptDialog; // 定位提示
	public boolean selectingEnd, queryRequested, recenterPending, statusFixed, hideAddress;
	public String endName;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.taxi_query_mapact);
		// The helper is attached, initialised and resumed before its locationOverlay is used on
		// the next lines.
		markerHelper = new MapMarkerHelper();
		markerHelper.attach(this);
		markerHelper.init();
		markerHelper.resume();
		markerHelper.locationOverlay.setMarkerIcon((BitmapDrawable) this.getResources().getDrawable(R.drawable.mymarker_icon_taxi));
		priceFetcher = new TaxiPriceFetcher();
		taxiQuery = new TaxiCallQuery(this);
		// Must come before the locate call further down, which runs through this manager.
		mapManager.attach(this);
		zoomControls = (ZoomControls) findViewById(R.id.ZoomControls);
		zoomControls.setIsZoomInEnabled(true);
		zoomControls.setIsZoomOutEnabled(true);
		zoomControls.setZoomSpeed(15);

		zoomControls.setOnZoomInClickListener(new ZoomInClickListener(this));
		zoomControls.setOnZoomOutClickListener(new ZoomOutListener(this));
		titleText = (TextView) findViewById(R.id.titletext);
		titleText.setText(UserApp.getInstance().getCurCityName());
		// The history button is shown and used as this screen's back button.
		this.findViewById(R.id.histroyBtn).setVisibility(View.VISIBLE);
		this.findViewById(R.id.histroyBtn).setOnClickListener(
				new BackButtonListener(this));
		// The brief-info layout is reused as a tappable toggle for the panel.
		RelativeLayout seeMoreLayout = (RelativeLayout) findViewById(R.id.brfLayout);
		seeMoreLayout.setBackgroundResource(R.drawable.tips_70);
		seeMoreLayout.setVisibility(View.VISIBLE);
		// The layout may not contain a locate button, hence the null check before hiding it.
		if (findViewById(R.id.locBtn) != null)
			findViewById(R.id.locBtn).setVisibility(View.GONE);
		seeMoreLayout.setOnClickListener(new PanelToggleListener(this));
		taxiQueryButton = (ImageButton) findViewById(R.id.taxiQuery);
		taxiQueryButton.setOnClickListener(new TaxiQueryClickListener(this));
		tipLayout = (RelativeLayout) findViewById(R.id.tiplayout);
		callTaxiButton = (ImageButton) findViewById(R.id.callTaxiBtn);
		callTaxiButton.setOnClickListener(new CallTaxiClickListener(this));
		// Only for city code "0512" are the query button made visible and both buttons given these
		// drawables; for other cities the layout's own visibility and backgrounds stay.
		if ("0512".equals(UserApp.getInstance().getCurCityCode())) {
			taxiQueryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.taxi_query_btn));
			callTaxiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_taxi_btn));
			mapManager.queryButtonVisibility = View.VISIBLE;
			taxiQueryButton.setVisibility(mapManager.queryButtonVisibility);
		}
		tipText = (TextView) findViewById(R.id.tiptext);
		callButton = (Button) findViewById(R.id.callBtn);
		callButton.setOnClickListener(new RefreshClickListener(this));
		selectStartButton = (ImageButton) findViewById(R.id.selectStartBtn);
		selectEndButton = (ImageButton) findViewById(R.id.selectEndBtn);
		startEdit = (EditText) findViewById(R.id.addstart);
		endEdit = (EditText) findViewById(R.id.addend);

		clearStartButton = (ImageButton) findViewById(R.id.cleanstart);
		clearEndButton = (ImageButton) findViewById(R.id.cleanend);

		// Each watcher and clear button pair manages one of the two address fields.
		startEdit.addTextChangedListener(new ClearStartTextWatcher(this));
		endEdit.addTextChangedListener(new ClearEndTextWatcher(this));

		clearStartButton.setOnClickListener(new ClearStartClickListener(this));
		clearEndButton.setOnClickListener(new ClearEndClickListener(this));

		selectStartButton
				.setOnClickListener(new SelectStartModeListener(this));
		selectEndButton.setOnClickListener(new SelectEndModeListener(this));

		// 价格按钮
		routeQueryButton = (Button) findViewById(R.id.routeQueryBtn);
		routeQueryButton.setOnClickListener(new RouteQueryClickListener(this));
		// 计费模式提示
		confirmLayout = (RelativeLayout) findViewById(R.id.confirmLayout);
		// 价格信息布局
		priceLayout = (RelativeLayout) findViewById(R.id.pricelayout);
		priceLayout.setOnClickListener(new PriceLayoutToggleListener(this));
		bottomLayout = (RelativeLayout) findViewById(R.id.bottomlayout);
		panelToggleButton = (ImageButton) findViewById(R.id.panelToggle);
		panelToggleButton.setOnClickListener(new PanelToggleViewListener(this));
		dayNightButton = (ImageButton) findViewById(R.id.daynightpriceBtn);
		dayNightButton.setOnClickListener(new DayNightToggleListener(this));
		// 价格信息
		startPriceText = (TextView) findViewById(R.id.startprice);
		startDistanceText = (TextView) findViewById(R.id.startdistance);
		startFeeText = (TextView) findViewById(R.id.startFee);
		startFeeDistanceText = (TextView) findViewById(R.id.startFeeDistance);
		totalPriceText = (TextView) findViewById(R.id.totalprice);
		totalFeeText = (TextView) findViewById(R.id.totalFee);
		routeSummaryText = (TextView) findViewById(R.id.routesummary);
		trafficZoomButton = (ImageButton) findViewById(R.id.trafficZoomBtn);
		trafficZoomButton.setVisibility(View.VISIBLE);
		trafficZoomButton.setImageResource(R.drawable.traffic_zoom_view_btn);
		trafficZoomButton.setOnClickListener(new TrafficZoomInListener(this));
		drawer = (SlidingDrawer) findViewById(R.id.drawer);
		drawer.setVisibility(View.GONE);
		// Locating is started before the map is moved to the city default below.
		if (autoLocate)
			mapManager.locate(true);
		// 缺省显示为默认城市
		PoiCoordinate dftGeo = new PoiCoordinate();
		// If the city's geo info doesn't parse, the map is not moved here; on a city change
		// onResume recenters at zoom 15 instead.
		if (dftGeo.parse(UserApp.getInstance().getCurCityGeoInfo()))
			this.gotoViewPoint(dftGeo.x, dftGeo.y, 16);

		// Removes the stored current taxi, the start and end coordinates and the start and end
		// queries, so values kept by an earlier session aren't reused here; onResume removes the
		// same five keys when the city changes.
		UserApp.getInstance().removeCityInfo("curTaxi");
		UserApp.getInstance().removeCityInfo("STARTGEO");
		UserApp.getInstance().removeCityInfo("ENDGEO");
		UserApp.getInstance().removeCityInfo("startQuery");
		UserApp.getInstance().removeCityInfo("endQuery");

		// Recorded last; onResume compares it with the current city code to detect a city change.
		mapManager.cityCode = UserApp.getInstance().getCurCityCode();
	}

	/**
	 * Empty hooks, with isPanelOpen fixed to false; these methods are not final, so subclasses can
	 * override them.
	 */
	public void onPanelOpened() {
	};

	public void onPanelClosed() {
	};

	public boolean isPanelOpen() {
		return false;
	}

	public void onPoiSelected(double x, double y, String name, String address) {
		;
	}

	/** Idle gate of the periodic taxi search; subclasses may report busy. */
	public boolean isBusy() {
		return false;
	}

	/** 显示路线距离并查询价格 */
	public final void showRouteInfo(String km) {
		// The km text is passed unchanged both to the tip line and to the fare query.
		setTipText("全程 " + km + " 公里");
		queryPrice(km);
	}

	/** 呼叫: searches the taxis around now. */
	public final void refresh() {
		// A delay of 0 runs the search at once, where onResume resumes it with a delay of 5000.
		mapManager.scheduleRefresh(0);
	}

	public final void queryPrice(String km) {
		// A new callback carrying km is made on each call; setup rebinds the fetcher to it before
		// the query for the current city name is sent.
		RouteResultCallback routeCallback = new RouteResultCallback(this, km);
		priceFetcher.setup(this, routeCallback);
		priceFetcher.queryPrice(UserApp.getInstance().getCurCityName(), km);
	}

	public final void showPriceInfo(TaxiPriceInfo priceInfo) {
		// The confirm hint is replaced by the price panel, and the toggle gets the down icon and
		// the "hide" tag, marking the panel as open.
		confirmLayout.setVisibility(View.GONE);
		priceLayout.setVisibility(View.VISIBLE);
		panelToggleButton.setBackgroundResource(R.drawable.switchtag_down);
		panelToggleButton.setTag("hide");
		// 0 fills day fares, 1 night fares; any other mode leaves the previous values in place. In
		// both branches the route summary's km figure comes from getDistance().
		switch (this.priceMode) {
		case 0: // 白天
			startPriceText.setText(priceInfo.getStartPriceDay() + "元");
			startDistanceText.setText(priceInfo.getStartFeeDay() + "公里");
			startFeeText.setText(priceInfo.getPriceDay() + "元");
			startFeeDistanceText.setText(priceInfo.getLongStartDay() + "公里");
			totalPriceText.setText(priceInfo.getLongPriceDay() + "元");
			totalFeeText.setText(priceInfo.getExPriceDay() + "元");
			// The summary is built as HTML so that the start and end text, distance and total are
			// shown in colour #1093D7.
			routeSummaryText
					.setText(Html
							.fromHtml("从<font color='#1093D7'> "
									+ this.startEdit.getText()
									+ " </font>到<font color='#1093D7'> "
									+ this.endEdit.getText()
									+ " </font><br/>"
									+ "全程<font color='#1093D7'> "
									+ priceInfo.getDistance()
									+ " </font>公里,共计 <font color='#1093D7'> "
									+ priceInfo.getResDay()
									+ " </font>元,仅供参考."));
			break;
		case 1: // 夜间
			startPriceText.setText(priceInfo.getStartPriceNight() + "元");
			startDistanceText.setText(priceInfo.getStartFeeNight() + "公里");
			startFeeText.setText(priceInfo.getPriceNight() + "元");
			startFeeDistanceText.setText(priceInfo.getLongStartNight() + "公里");
			totalPriceText.setText(priceInfo.getLongPriceNight() + "元");
			totalFeeText.setText(priceInfo.getExPriceNight() + "元");
			routeSummaryText
					.setText(Html
							.fromHtml("从<font color='#1093D7'> "
									+ this.startEdit.getText()
									+ " </font>到<font color='#1093D7'> "
									+ this.endEdit.getText()
									+ " </font><br/>"
									+ "全程<font color='#1093D7'> "
									+ priceInfo.getDistance()
									+ " </font>公里,共计 <font color='#1093D7'> "
									+ priceInfo.getResNight()
									+ " </font>元,仅供参考."));
			break;
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The back key is consumed for both down and up events, but only ACTION_DOWN acts, so one
		// press finishes or prompts once; a non-null tag on callButton marks a call in progress,
		// which needs confirmation before leaving.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// 正在打车
				if (callButton.getTag() != null) {
					showStopConfirm();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/** 设置提示消息 */
	public final void setTipText(String s) {
		// Allows being called while tipText is still unbound.
		if (tipText != null) {
			tipText.setText(s);
		}
	}

	/** 显示附近的出租车 */
	public final void showNearbyTaxi(PoiInfo taxi) {
		// Shows the call button and the second tip layout with the taxi's name and distance.
		callButton.setVisibility(View.VISIBLE);
		setTipText("请不要离开当前位置");
		findViewById(R.id.tipLayout2).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tipText2)).setText(taxi.getName());
		((TextView) findViewById(R.id.tipText3)).setText("距离：" + taxi.getDistance());
		// The zoom level is taken from the taxi's getCategoryNumber() value.
		markerHelper.mapView.setZoom(taxi.getCategoryNumber());
		// The boarding prompt opens only when the distance is under 300 and no prompt is currently
		// showing; for example, 250 with no dialog gives the prompt, while 350 only updates the
		// text.
		if (taxi.getDistance() < 300 && (nearbyDialog == null || nearbyDialog.isShowing() == false)) {
			AlertDialog.Builder builder = UserApp.newAlertBuilder(this);
			builder.setTitle("温馨提示");
			builder.setMessage("你是否已经上车?");
			// The positive button ("not yet boarded") goes to CancelConfirmListener and the
			// negative one ("already boarded") to CallSuccessListener.
			builder.setPositiveButton("还未上车", new CancelConfirmListener(this));
			builder.setNegativeButton("已经上车", new CallSuccessListener(this));
			nearbyDialog = builder.create();
			UserApp.showDialog(nearbyDialog);
		}
	}

	/** 隐藏附近的出租车 */
	public final void hideNearbyTaxi() {
		findViewById(R.id.tipLayout2).setVisibility(View.GONE);
	}

	public final void showStopConfirm() {
		AlertDialog.Builder builder = UserApp.newAlertBuilder(this);
		builder.setTitle("重要提示");
		builder.setMessage("你真的需要终止本次招车服务吗?\n提示:\n1.乘客爽约两次,将被列入黑名单\n2.司机爽约两次,将剔除招车平台");
		// An underlined blue text acts as a link to the rules via AboutTaxiClickListener; "cancel"
		// only closes the dialog listener-side, while "submit" continues in CancelReasonListener.
		final TextView tv = new TextView(this);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv.setText("请阅读《电召出租规则说明》");
		tv.setTextSize(18);
		tv.setTextColor(Color.BLUE);
		tv.setOnClickListener(new AboutTaxiClickListener(this));
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		builder.setView(tv);
		builder.setPositiveButton("取消", new DialogDismissListener(this));
		builder.setNegativeButton("提交", new CancelReasonListener(this));
		UserApp.showDialog(builder.create());
	}

	/**
	 * Renders a list of company maps, reusing recycled row views; the map keys COMPANY, PHONE and
	 * CITYCODE are read as Strings.
	 */
	public static final class CompanyAdapter extends
			ArrayAdapter<Map<String, Object>> {

		Activity activity;
		private List<Map<String, Object>> items;

		public CompanyAdapter(Activity activity, List<Map<String, Object>> items) {
			// Resource id 0 is passed because getView inflates its own row layout.
			super(activity, 0, items);
			this.activity = activity;
			this.items = items;
		}

		@Override
		public final View getView(int position, View v, ViewGroup parent) {
			View view = v;
			if (view == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				view = inflater.inflate(R.layout.taxi_company, null);
			}
			final Map<String, Object> company = items.get(position);
			TextView name = (TextView) view.findViewById(R.id.companyPhone);
			String category = "";
			String phone = "";
			String city = "";
			// Missing keys become empty strings, so {COMPANY:"A", PHONE:"123"} shows "A - -123".
			if (company.get("COMPANY") != null) {
				category = (String) company.get("COMPANY");
			}
			if (company.get("PHONE") != null) {
				phone = (String) company.get("PHONE");
			}
			if (company.get("CITYCODE") != null) {
				city = (String) company.get("CITYCODE");
			}
			name.setText(category + " - " + city + "-" + phone);
			Button phoneDialBtn = (Button) view
					.findViewById(R.id.phonedialBtn);
			// Both the dial button and the whole row get listeners holding this row's company map.
			phoneDialBtn
					.setOnClickListener(new PhoneDialClickListener(this,
							company));
			View.OnClickListener mOnClickListener = new PhoneCallClickListener(this,
					company);
			view.setOnClickListener(mOnClickListener);
			return view;
		}
	}

	// 提交反馈信息
	public final void showFeedbackDialog(String title, String[] feedback) {
		// The text field starts hidden; ChoiceEditListener receives the options and the field, and
		// FeedbackSubmitListener reads the field when "submit" is pressed.
		AlertDialog.Builder builder = UserApp.newAlertBuilder(this);
		builder.setTitle(title);
		final EditText edit = new EditText(this);
		edit.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		edit.setHint("请输入你要反馈的问题");
		edit.setVisibility(View.GONE);
		builder.setView(edit);
		// -1 means no option is preselected.
		builder.setSingleChoiceItems(feedback, -1,
				new ChoiceEditListener(this, feedback, edit));
		builder.setPositiveButton("取消", new DialogCloseListener(this));
		builder.setNegativeButton("提交", new FeedbackSubmitListener(this, edit));
		UserApp.showDialog(builder.create());
	}

	public final void submitFeedback(String value) {
		// The loader is created and initialised once and reused, while the parameters are rebuilt
		// on each submission.
		if (feedbackLoader == null) {
			feedbackLoader = new CvDataLoader();
			feedbackLoader.init(this, feedbackFormId);
			feedbackLoader.showProgress = true;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		// Joins package, version, user name, the literal main_form, device id and model with "@".
		String userInfo = UserApp.getAppPackage() + "@" + UserApp.getCompareVersion() + "@"
				+ UserApp.getInstance().getUserName() + "@main_form@" + UserApp.getInstance().getDeviceId2() + "@"
				+ UserApp.getDeviceModel();
		params.put("fb_user", userInfo);
		params.put("fb_type", UserApp.getAppPackage());
		// The same text is sent both as the message and as the contact info.
		params.put("fb_msg", value);
		params.put("fb_contactinfo", value);
		feedbackLoader.postParams = params;
		// 缓存一小时
		feedbackLoader.cacheExpireTm = 3600000L;
		FeedbackLoadListener listener = new FeedbackLoadListener(this);
		feedbackLoader.setCtDataEvt(listener);
		feedbackLoader.loadData(0);
	}

	/**
	 * Dialog confirming that the stop request was accepted, with a rules link under the notice
	 * text.
	 */
	public final void showRequestAccepted() {
		AlertDialog.Builder builder = UserApp.newAlertBuilder(this);
		builder.setTitle("重要提示");
		builder.setMessage("你的请求系统已经接受\n本次召车服务已停止!");
		RelativeLayout layout = new RelativeLayout(this);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
		final TextView tip = new TextView(this);
		// The id lets the link view below be placed with the BELOW rule, which needs the anchor's
		// id.
		tip.setId(123);
		tip.setText("提示:\n我们将根据系统数据判断爽约方,将在2-3个工作日处理本次爽约责任方,给予处罚!");
		tip.setTextSize(18);
		RelativeLayout.LayoutParams tipLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// 20dp side margins, converted to pixels for the current screen.
		tipLayoutParams.leftMargin = InputMethodHelper.dip2px(this, 20);
		tipLayoutParams.rightMargin = InputMethodHelper.dip2px(this, 20);
		tip.setLayoutParams(tipLayoutParams);
		layout.addView(tip);
		final TextView tv = new TextView(this);
		tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv.setText("请阅读《电召出租规则说明》");
		tv.setTextSize(18);
		tv.setTextColor(Color.BLUE);
		tv.setOnClickListener(new AboutTaxiLinkListener(this));
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		layoutParams.addRule(RelativeLayout.BELOW, tip.getId());
		tv.setLayoutParams(layoutParams);
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		layout.addView(tv);
		builder.setView(layout);
		builder.setPositiveButton("确定", new DialogCancelListener(this));
		UserApp.showDialog(builder.create());
	}

	// 更新状态,刷新、坐标等信息
	@Override
	protected void onResume() {
		UserApp.logDebug("taximap onresume");
		// Resets the update state and redraws the taxis before super.onResume; this pairs with
		// beginUpdate in onPause.
		TaxiMapManager.resetUpdate();
		if (mapManager.taxiOverlay != null)
			mapManager.taxiOverlay.refreshTaxis();
		super.onResume();
		markerHelper.resume();
		UserApp.getInstance().notifyActResume(this);
		// On a city change the stored trip keys are cleared, the map is recentered, the titles are
		// set to the new city, the company list is dropped, the buttons are restyled for the city
		// and the start and end points and fields are emptied.
		if (!mapManager.cityCode.equals(UserApp.getInstance().getCurCityCode())) {
			// 恢复状态
			UserApp.getInstance().removeCityInfo("STARTGEO");
			UserApp.getInstance().removeCityInfo("ENDGEO");
			UserApp.getInstance().removeCityInfo("startQuery");
			UserApp.getInstance().removeCityInfo("endQuery");
			UserApp.getInstance().removeCityInfo("curTaxi");
			// 更新地图
			PoiCoordinate dftGeo = new PoiCoordinate();
			if (dftGeo.parse(UserApp.getInstance().getCurCityGeoInfo())) {
				this.gotoViewPoint(dftGeo.x, dftGeo.y, 15);
			}
			mapManager.cityCode = UserApp.getInstance().getCurCityCode();
			titleText.setText(UserApp.getInstance().getCurCityName());
			tipText.setText(UserApp.getInstance().getCurCityName());
			if (companyItems != null)
				companyItems = null;
			// City "0512" shows the query button; every other city hides it and uses the
			// alternative drawables.
			if ("0512".equals(UserApp.getInstance().getCurCityCode())) {
				mapManager.queryButtonVisibility = View.VISIBLE;
				taxiQueryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.taxi_query_btn));
				callTaxiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_taxi_btn));
			} else {
				mapManager.queryButtonVisibility = View.GONE;
				taxiQueryButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.taxi_query_bj_btn));
				callTaxiButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.call_taxi_btn_bj));
			}
			taxiQueryButton.setVisibility(mapManager.queryButtonVisibility);
			mapManager.endPoint = null;
			mapManager.startPoint = null;
			priceLayout.setVisibility(View.GONE);
			confirmLayout.setVisibility(View.GONE);
			startEdit.setText("");
			endEdit.setText("");
		} else {
			// With no city change, the map recenters on referencePoint only for city "0756", when
			// a reference point exists and GPS is on; longitude is passed as x and latitude as y.
			if (mapManager.referencePoint != null && "0756".equals(UserApp.getInstance().getCurCityCode())
					&& CommonHelper.isGpsEnabled(this)) {
				gotoViewPoint(mapManager.referencePoint.getLongitudeE6(), mapManager.referencePoint.getLatitudeE6(), 15);
				setTipText("正在为您查找车辆，请耐心等候...");
			}
		}
		// Restarts the search cancelled in onPause, but only if a search was running and refresh
		// is enabled.
		if (mapManager.searching && mapManager.refreshEnabled) {
			mapManager.scheduleRefresh(5000);
		}

		// Publishes the current POI overlays under "mkPoiInfos" on each resume.
		UserApp.getInstance().putCityInfo("mkPoiInfos", mapManager.poiOverlays);
	}

	/**
	 * Centers the map on (x, y) first and then applies the zoom level.
	 */
	private void gotoViewPoint(int x, int y, int zoomLevel) {
		Log.d("gotoViewPoint", x + "");
		GeoPoint2 point = new GeoPoint2(x, y);
		markerHelper.mapView.setCenter(point);
		markerHelper.mapView.setZoom(zoomLevel);
	}

	// 停止状态
	@Override
	protected void onStop() {
		// Stops the scheduled search and the marker helper before the framework stop.
		mapManager.cancelRefresh();
		markerHelper.stop();
		super.onStop();
	}

	@Override
	protected void onPause() {
		UserApp.logDebug("taximap onpause");
		// Begins the update state that onResume resets, and cancels the scheduled search so it
		// doesn't run while the screen is paused.
		TaxiMapManager.beginUpdate();
		UserApp.getInstance().notifyActPause(this);
		mapManager.cancelRefresh();
		markerHelper.pause();
		super.onPause();
	}

	/**
	 * Callbacks for the outcome of the GPS settings dialog.
	 */
	public static interface OnGpsSettingListener {
		public void onConfirm();
		public void onCancel();
	}
	
	public OnGpsSettingListener gpsListener;

	/**
	 * Stores the listener and returns the dialog without showing it, so the caller must show it.
	 */
	public final AlertDialog showGpsDialog(OnGpsSettingListener listener) {
		this.gpsListener = listener;
		AlertDialog.Builder builder = UserApp.newAlertBuilder(this);
		builder.setTitle("提示").setMessage("GPS定位设置未打开，打开GPS卫星设置可以提高定位准确性")
				.setPositiveButton("确定", new GpsSettingsListener(this))
				.setNegativeButton("取消", new CancelDialogListener(this));
		return builder.create();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// bundle stays null when no Intent comes back, and case 3001 reads it only on RESULT_OK.
		Bundle bundle = null;
		if (data != null)
			bundle = data.getExtras();
		switch (requestCode) {
		// 3001 returns a picked map point: extras x, y and "param" (address text). The point is
		// passed to AddressFinder.queryAddress.
		case 3001:
			if (resultCode == RESULT_OK) {
				double x = bundle.getDouble("x");
				double y = bundle.getDouble("y");
				String address = bundle.getString("param");
				AddressFinder.queryAddress(this, x, y,
						new MapPointSelectListener(this, address, this, x, y));
			}
			break;
		// After the settings screen returns, locating is restarted with true if GPS is now enabled
		// and with false otherwise, whatever the result code.
		case 256:
			if (CommonHelper.isGpsEnabled(this))
				mapManager.locate(true);
			else {
				mapManager.locate(false);
			}
			break;
		}
	}

	/** 将米转换为保留一位小数的公里数 */
	public static String formatDistance(int distance) {
		String result = null;
		if (String.valueOf(distance).length() < 4) {
			result = "0" + "." + String.valueOf(Math.abs(distance) / 100);
		} else {
			String dWorth = String.valueOf(distance / 1000);
			String dAfter = String.valueOf(Math.abs(distance % 1000) / 100);
			result = dWorth + "." + dAfter.substring(0, 1);
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// Drops the company list and calls onDetachedFromWindow before the framework destroy.
		if (companyItems != null)
			companyItems = null;
		onDetachedFromWindow();
		super.onDestroy();
	}
}
