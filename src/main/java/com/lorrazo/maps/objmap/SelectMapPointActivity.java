/*
 * Lets the user pick a point on the map and returns it as the activity result. onCreate turns off
 * automatic locating and installs long-click, touch and locate listeners. It also copies the
 * request extras, storing cityGeoInfo and cityCode in the shared SEL_CITY_GEO and SEL_CITY_CODE
 * values that AreaPanel reads. showPickPopup places a single popup at the latest picked point,
 * convertAndReturn turns that point into the requested coordinate type, and returnResult sends x,
 * y and param back before finishing.
 */
package com.lorrazo.maps.objmap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.NmapMapActivity;
import com.lorrazo.maps.nmap.PoiPopupView;

public class SelectMapPointActivity extends NmapMapActivity {

    MapMarkerHelper mapController;
    /**
     * Requested output type from reqCoordType: 0 returns the point unchanged, 1 uses
     * convertToType1 and any other value uses convertToType2.
     */
    private int coordType=1;
    private String paramValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_map_point_select);
        mapController = new MapMarkerHelper();
        mapController.attach(this);
        mapController.init();
        mapController.autoLocate = false;
        SelectPointLongClickListener selectListener=new SelectPointLongClickListener(this);
        mapController.mapView.setOnLongClickListener(selectListener);
        SelectPointTouchListener listener=new SelectPointTouchListener(this);
        mapController.mapView.setOnTouchListener(listener);
        mapController.leftLayout.setVisibility(View.VISIBLE);
        mapController.titleView.setText("在地图上选取");
        if (mapController.rightLayout!=null) mapController.rightLayout.setVisibility(View.GONE);

        ImageButton positionButton= (ImageButton)this.findViewById(R.id.position);
        positionButton.setVisibility(View.VISIBLE);
        positionButton.setBackgroundResource(R.drawable.icon_positioning);
        SelectPointClickListener positionListener=new SelectPointClickListener(this);
        positionButton.setOnClickListener(positionListener);

        // 读取传递参数 //
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            if (extras.containsKey("reqCoordType"))
                coordType=ValueUtil.IntConverter.toInt(extras.get("reqCoordType"));
            String title = extras.getString("title");
            if (title!=null && title.length()>0){
                mapController.titleView.setText(title);
            }
            this.paramValue=extras.getString("param");
            // A request with extras but no param gets an empty string back as param.
            if (this.paramValue==null)this.paramValue="";
            String cityGeoInfo=extras.getString("cityGeoInfo");
            // Both values are stored as read, which is null when the extra is missing.
            UserApp.getInstance().putCityInfo("SEL_CITY_GEO", cityGeoInfo);
            String cityCode=extras.getString("cityCode");
            UserApp.getInstance().putCityInfo("SEL_CITY_CODE", cityCode);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        mapController.resume();
        Handler uiHandler= new Handler();
        // A handler made on the main thread runs SelectPointRefreshRunnable 200 ms after each
        // resume.
        uiHandler.postDelayed(new SelectPointRefreshRunnable(this), 200);
    }

    @Override
    protected void onDestroy() {
        onDetachedFromWindow();
        // onDestroy also runs after the finish in returnResult, so on a successful pick
        // LocationHelper receives pickCancelled after pointPicked.
        LocationHelper.pickCancelled();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The popup is removed from the map and dropped, so the next showPickPopup builds a new
        // one.
        if (pickPopup!=null){
            mapController.mapView.removeOverlayView(pickPopup.getRoot());
            pickPopup = null;
        }
        mapController.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Only the geo value is reset; SEL_CITY_CODE keeps the requested code.
        UserApp.getInstance().putCityInfo("SEL_CITY_GEO", "");
        mapController.stop();
        super.onStop();
    }

    static void clearPickedPoint(SelectMapPointActivity activity) {
        activity.pickedPoint = null;
    }

    PoiPopupView pickPopup;
    GeoPoint2 pickedPoint;
    long pickTime;

    /**
     * Every call records the point and the time. The popup is created once, after all other
     * overlay views are cleared, and later calls only move it by removing, refreshing and
     * re-adding its root.
     */
    public final void showPickPopup(GeoPoint2 pt){
        pickedPoint = pt;
        pickTime = System.currentTimeMillis();
        if (pickPopup==null) {
            mapController.mapView.clearOverlayViews();
            pickPopup = new PoiPopupView(this);
            pickPopup.setTitle("点击即可选择此点");
            pickPopup.setOnClickListener(new PickPopupClickListener(this));
            pickPopup.setRightButton(R.drawable.map_switch_icon, null);
            mapController.mapView.addOverlayView(pickPopup.getRoot(), pt);
        }else{
            mapController.mapView.removeOverlayView(pickPopup.getRoot());
            pickPopup.refresh();
            mapController.mapView.addOverlayView(pickPopup.getRoot(), pt);
        }
    }

    /**
     * 在发送结果前转换坐标
     */
    protected final void convertAndReturn(GeoPoint2 pt) {
        if (coordType==0) {
            returnResult(pt);
        }else{
            // The converted point arrives through SelectPointConvertCallback rather than being
            // returned here.
            SelectPointConvertCallback callback=new SelectPointConvertCallback(this);
            CoordConverter converter =new CoordConverter(this,callback);
            if (coordType==1) {
                converter.convertToType1(pt);
            }else{
                converter.convertToType2(pt);
            }
        }
    }

    protected final void returnResult(GeoPoint2 pt) {
        Intent data = new Intent();
        // E6 values are divided back to degrees, e.g. 31000000 becomes 31.0; "x" carries the
        // point's first value (longitude) and "y" its second (latitude).
        data.putExtra("x", pt.getLongitudeE6() / 1000000.0);
        data.putExtra("y", pt.getLatitudeE6() / 1000000.0);
        data.putExtra("param",this.paramValue);
        setResult(RESULT_OK, data);
        // The point handed to LocationHelper is the original pt, not the degree values put in the
        // intent.
        LocationHelper.pointPicked(this, pt);
        finish();
    }

}
