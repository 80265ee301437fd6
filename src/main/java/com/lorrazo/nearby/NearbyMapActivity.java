/*
 * Shows a map for searching points of interest nearby. onCreate builds a MapMarkerHelper, hooks
 * its map view and title-bar layouts and the layer, locate, list, AR, search, clear and share
 * buttons to listener objects that receive this activity, and starts a first location fix unless a
 * result list is already waiting under "POI_INFO_DATA_LIST" in UserApp's city info. onResume takes
 * that list, removes it, draws it and may schedule a focus on one POI; otherwise it redraws the
 * poiList kept from before. Map taps place a popup for searching near that point. City switching
 * loads the opened-city list, from cache when it can, before matching the name and recentering.
 */
package com.lorrazo.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.AppHelper;
import com.lorrazo.common.helpers.CityListLoader;
import com.lorrazo.common.helpers.TitleBarHelper;
import com.lorrazo.maps.ar.ArMarker;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.NmapMapActivity;
import com.lorrazo.maps.nmap.PoiPopupView;
import com.lorrazo.maps.objmap.AddressFinder;
import com.lorrazo.maps.objmap.ARMapActivity;
import com.lorrazo.maps.objmap.LocationHelper;
import com.lorrazo.maps.objmap.MapMarkerHelper;
import com.lorrazo.maps.objmap.PoiInfo;

import java.util.List;
import java.util.Map;

public class NearbyMapActivity extends NmapMapActivity {

    private ImageButton arButton;
    private ImageButton listButton;
    public ImageButton positionButton;
    public MapMarkerHelper mapController;
    public Intent intent;
    public List<PoiInfo> poiList = null;
    /**
     * Smallest zoom centerOn leaves the map at after recentering; a larger current zoom is kept.
     */
    private int zoomLevel = 15;
    String curLocAddr = null;
    /**
     * Read from the "canSearchPOIs" extra; only the exact value "0" hides the search entry, so a
     * missing extra (null) leaves search enabled.
     */
    String canSearchPois = null;
    RouteSearchHelper routeSearchHelper = null;
    protected GeoPoint2 selectedPoint = null;

    public EditText searchText;
    ImageButton searchButton;
    ImageButton clearButton;
    private ImageButton layerButton;
    /**
     * While set, locate refuses to start another request and only shows a toast.
     */
    boolean locating;
    /**
     * Current-location coordinates: openArView makes them the first AR marker and passes them on
     * when curLocAddr is non-empty.
     */
    double curLocX, curLocY;
    CityListLoader dataLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_road_map);

        // 可以被搜索POI
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
            canSearchPois = bundle.getString("canSearchPOIs");

        // Clears any "SEL_CITY_GEO" entry in the shared city info before the map is set up.
        UserApp.getInstance().putCityInfo("SEL_CITY_GEO", null);

        mapController = new MapMarkerHelper();
        // attach hands the helper this activity before init runs; everything below reads mapView,
        // overlayConfig and the layouts from the helper, so these two calls must come first.
        mapController.attach(this);
        mapController.init();
        // Any value other than "0", null included, turns off the first two overlay flags.
        if (!"0".equals(canSearchPois)){
            mapController.overlayConfig.flags[0] = false;
            mapController.overlayConfig.flags[1] = false;
        }

        MapLongClickListener mapLongClickListener = new MapLongClickListener(this);
        mapController.mapView.setOnLongClickListener(mapLongClickListener);
        MapTouchListener mapTouchListener = new MapTouchListener(this);
        mapController.mapView.setOnTouchListener(mapTouchListener);

        // getParent is non-null when this activity is embedded in a parent activity; the back area
        // is then hidden.
        if (getParent() != null)
            mapController.leftLayout.setVisibility(View.GONE);
        else
            mapController.leftLayout.setVisibility(View.VISIBLE);      // 是否显示返回按钮

        // 是否隐藏搜索按钮
        if ("0".equals(canSearchPois))
            mapController.rightLayout.setVisibility(View.GONE);
        else
            mapController.rightLayout.setVisibility(View.VISIBLE);
        mapController.rightLayout.setBackgroundResource(R.drawable.comm_btn_bg_nearby);   // 设置附近高亮
        mapController.rightLayout.setOnClickListener(new OpenQueryClickListener(this));

        layerButton = (ImageButton)findViewById(R.id.layer);
        layerButton.setVisibility(View.VISIBLE);
        layerButton.setOnClickListener(new LayerClickListener(this));

        positionButton = (ImageButton)findViewById(R.id.position);
        positionButton.setVisibility(View.VISIBLE);
        positionButton.setOnClickListener(new LocateClickListener(this));

        listButton = (ImageButton)findViewById(R.id.list);
        listButton.setVisibility(View.GONE);
        listButton.setOnClickListener(new CloseClickListener(this));

        arButton = (ImageButton)findViewById(R.id.armap);
        arButton.setVisibility(View.GONE);
        arButton.setOnClickListener(new ArViewClickListener(this));

        searchButton = (ImageButton)findViewById(R.id.search_btn);
        clearButton = (ImageButton)findViewById(R.id.del_input);
        clearButton.setOnClickListener(new ClearInputClickListener(this));

        // 搜索框部分 ============================================================================
        searchText = (EditText) findViewById(R.id.search_text);
        searchText.setFocusable(true);
        searchText.requestFocus();
        searchText.addTextChangedListener(new MapSearchTextWatcher(this));
        searchButton.setOnClickListener(new SearchClickListener(this));

        // 分享按钮
        ImageButton btnShare = (ImageButton) findViewById(R.id.map_share);
        btnShare.setOnClickListener(new ShareClickListener(this));

        // Kept in a field so onNewIntent can replace it and onResume reads focusPoiId from the
        // newest intent.
        intent = getIntent();
        // 初始的定位
        if (UserApp.getInstance().getCityInfoObject("POI_INFO_DATA_LIST")==null) {
            locate(false,false);
            UserApp.getInstance().putCityInfo("locationConfirm", 0);
        }
    }

    public final void startVoiceInput() {
        AppHelper helper = UserApp.createHelper(this);
        // createHelper may return null, and voice input is then silently skipped.
        if (helper != null) {
            helper.start(new VoiceResultListener(this));
        }
    }

    /**
     *  按关键字搜索附近的POI并打开结果列表。
     *  @param condition
     *  @param x
     *  @param y
     *  @param addr
     */
    public final void startPoiSearch(String condition, String x,String y,String addr) {
        // Blank or whitespace-only keywords only produce a toast; otherwise PoiListActivity opens
        // with a fixed 5000 radius and the given coordinates and address.
        if (condition.trim().length() == 0) {
            UserApp.showToast(this,"请输入关键字！");
        } else {
            Intent it = new Intent();
            Bundle bd = new Bundle();
            bd.putString("keywords", condition);
            bd.putInt("distance", 5000);
            bd.putString("queryLon", x);
            bd.putString("queryLat", y);
            bd.putString("queryAddress", addr);
            it.putExtras(bd);
            it.setClass(this, PoiListActivity.class);
            startActivity(it);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onResume() {
        SlidingDrawer slidingDrawer = (SlidingDrawer) findViewById(R.id.slidingdrawer);
        slidingDrawer.setVisibility(View.GONE);
        mapController.resume();
        // The list is removed right after reading so it is drawn as new results only once; poiList
        // keeps it, and later resumes redraw it through the else branch.
        if (UserApp.getInstance().getCityInfoObject("POI_INFO_DATA_LIST") != null) {

            //重新加载 POI（关键词搜索结果）
            poiList = (List<PoiInfo>) UserApp.getInstance().getCityInfoObject("POI_INFO_DATA_LIST");
            UserApp.getInstance().removeCityInfo("POI_INFO_DATA_LIST");
            mapController.showPois(poiList,0,false,false,1);

            // 高亮搜索结果
            Bundle bd = this.intent.getExtras();
            if (bd != null) {
                String focusPoiId = bd.getString("focusPoiId");
                if (focusPoiId!=null && focusPoiId.length()>0) {
                    // Focusing waits 400 ms on arButton's message queue instead of running at once
                    // after showPois.
                    arButton.postDelayed(new FocusPoiRunnable(this, focusPoiId), 400);
                }
            }

            // AR模式
            if ("1".equals(UserApp.getInstance().getCityInfoOrDefault("APP_CONFIG.NEARBY.ENABLE_AR","0")))
                arButton.setVisibility(View.VISIBLE);
        }
        else if (poiList != null) {
            // 只是附加到Mapview
            mapController.showPois(poiList,0,false,false,1);
        }

        // When the helper holds incoming data the screen acts as a result viewer: fixed title,
        // back finishes, search box and search entry hidden; otherwise it shows the current city
        // and search controls.
        if (mapController.incomingData != null) {
            mapController.titleView.setText("搜索结果");
            if (mapController.moreCityIcon != null) {
                mapController.moreCityIcon.setVisibility(View.GONE);
            }
            mapController.leftLayout.setOnClickListener(new FinishClickListener(this));
            mapController.leftLayout.setVisibility(View.VISIBLE);
            listButton.setVisibility(View.GONE);
            findViewById(R.id.search_layout).setVisibility(View.GONE);
            mapController.rightLayout.setVisibility(View.GONE);
        }
        else {
            mapController.titleView.setText(UserApp.getInstance().getCurCityName());
            // 是否可以切换城市
            if (!"0".equals(UserApp.getInstance().getCityInfo("APP_SETTINGS.CAN_SWITCH_CITY")))
                mapController.enableCitySwitch(this);
            listButton.setVisibility(View.GONE);
            if ("0".equals(canSearchPois)) {
                mapController.rightLayout.setVisibility(View.GONE);
            } else {
                mapController.rightLayout.setVisibility(View.VISIBLE);
            }
            findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        }

        super.onResume();
        UserApp.getInstance().notifyActResume(this);
    }

    @Override
    protected void onPause() {
        UserApp.getInstance().notifyActPause(this);
        // Dropping the popup on pause means the next tap after resuming builds a fresh one.
        if (popup != null) {mapController.mapView.removeOverlayView(popup.getRoot()); popup = null;}
        mapController.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapController.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        this.onDetachedFromWindow();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only forwarded to TitleBarHelper; this activity handles none itself.
        TitleBarHelper.forwardActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        this.intent = newIntent;
    }

    // 先取得已开通城市列表（优先缓存），再切换城市
    void loadCityListAndSwitch(String cityName, double lon, double lat)
    {
        // The loader is created and bound once, then reused by later switches.
        if (dataLoader == null) {
            dataLoader = new CityListLoader();
            dataLoader.load(this);
        }
        // A cache hit switches at once; otherwise ReloadListener keeps the city name and
        // coordinates while loadData fetches the list.
        if (dataLoader.tryLoadFromCache()) {
            switchCity(cityName, lon, lat);
        } else {
            ReloadListener loadListener = new ReloadListener(this, cityName, lon, lat);
            dataLoader.setCtDataEvt(loadListener);
            dataLoader.loadData();
        }
    }

    final void switchCity(String cityName, double lon,double lat)
    {
        Map<String,String> city = null;
        // First match wins, by code, by name, or by name plus "市", so "杭州市" matches an entry named
        // "杭州".
        for (Map<String,String> c : dataLoader.getCurrentDataListSS())
            if (cityName.equals(c.get("CITY_CODE")) || cityName.equals(c.get("NAME")) || cityName.equals(c.get("NAME")+"市")) {
                city = c;
                break;
            }
        // Unknown cities get a toast and the map is not moved.
        if (city==null) {
            UserApp.showToastByApp(cityName+"未开通，无法切换");
            return;
        }
        if (cityName.endsWith("市")) cityName = cityName.substring(0,cityName.length()-1);
        UserApp.getInstance().setCityFromMap(city);
        mapController.titleView.setText(UserApp.getInstance().getCurCityName());
        centerOn(lon, lat);
    }

    void centerOn(double lon, double lat) {
        // While the location overlay is tracking, the helper relocates instead of centering on the
        // given coordinates.
        if (mapController.locationOverlay.isTracking()){
            mapController.locate(true);
        }
        else {
            mapController.centerPoint = new GeoPoint2(lon, lat);
            mapController.mapView.setCenter(mapController.centerPoint);

            // Only raises the zoom: at zoom 12 it becomes 15, at 17 it stays 17.
            if (mapController.mapView.getZoom() < zoomLevel) {
                mapController.mapView.setZoom(zoomLevel);
            }
        }
    }

    public final void searchNearbyAt(String mode, double lon, double lat) {
        // Looks up the address of the point; QueryResultListener gets the mode and coordinates to
        // continue the search.
        AddressFinder.queryAddress(this,lon, lat,new QueryResultListener(this,mode,lon,lat));
    }

    /**
     * 加载数据至AR
     */
    protected final void openArView() {
        // Stores poiList as route items, then reads the same list back and inserts the current
        // location at index 0, so it is always the first AR marker.
        UserApp.getInstance().putCityInfo("NEAR_POI_LIST", PoiInfo.toRouteItems(poiList));
        ((List<ArMarker>) UserApp.getInstance().getCityInfoObject("NEAR_POI_LIST")).add(0, new ArMarker(curLocX, curLocY, curLocAddr));

        Bundle bd = new Bundle();
        // The marker is always added, but the location extras are sent only when an address is
        // known.
        if (curLocAddr!=null && curLocAddr.length()>0) {
            bd.putDouble("curLocX", curLocX);
            bd.putDouble("curLocY", curLocY);
            bd.putString("curLocAddr", curLocAddr);
        }
        UserApp.startActivityWithBundle(this, ARMapActivity.class, bd);
    }

    /**
     * 选点的一些方法与对象
     */
    PoiPopupView popup;
    long tapTime;

    /**
     * Only one popup exists: the first tap creates it with a search-here click handler, and later
     * taps refresh it and move it to the new point.
     */
    public final void onMapTapped(GeoPoint2 e) {
        selectedPoint = e;
        tapTime = System.currentTimeMillis();
        if (popup==null)
        {
            PoiPopupView pp = new PoiPopupView(this);
            pp.setTitle("点击在此点附近搜索");
            pp.setOnClickListener(new QueryClickListener(this));
            pp.setRightButton(R.drawable.map_switch_icon, null);
            mapController.mapView.addOverlayView(pp.getRoot(), e);
            popup = pp;
        }
        else {
            mapController.mapView.removeOverlayView(popup.getRoot());
            popup.refresh();
            mapController.mapView.addOverlayView(popup.getRoot(), e);
        }

    }

    /**
     * locateMode is set to 1 before start; isManual goes to LocationCallback and forceCurrent to
     * the helper.
     */
    public final void locate(boolean isManual, boolean forceCurrent)
    {
        if (locating) {
            UserApp.showToastByApp("正在定位");
            return;
        }
        locating = true;
        LocationHelper lh = new LocationHelper();
        lh.locateMode = 1;
        lh.start(this,new LocationCallback(this,isManual), forceCurrent);
    }

}
