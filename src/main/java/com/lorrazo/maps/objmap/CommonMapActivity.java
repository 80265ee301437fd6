/*
 * Map screen that centres on a point passed in the intent and shows a list of points of interest
 * handed over through the shared store. onCreate sets the layout, attaches and initialises a
 * MapMarkerHelper, and wires the layer and locate buttons while hiding the list button and the
 * drawers. onResume moves to mapX and mapY, converting first unless coordType is 0, then applies
 * the title, resumes the helper and draws the points. onPause and onStop forward to the helper.
 */
package com.lorrazo.maps.objmap;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.NmapMapActivity;

import java.util.List;

public class CommonMapActivity extends NmapMapActivity {
    protected MapMarkerHelper mapController;

    protected ImageButton layerButton;
    protected ImageButton listButton;
    protected ImageButton positionButton;
    private SlidingDrawer drawer;

    protected List<PoiInfo> poiInfoList;
    public Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_road_map);
        // The layout must be set before the helper is attached, and the helper's drawer and
        // leftLayout are used only after init.
        mapController = new MapMarkerHelper();
        mapController.attach(this);
        mapController.init();

        layerButton = (ImageButton) this.findViewById(R.id.layer);
        layerButton.setVisibility(View.VISIBLE);
        CommonMapClickListener layerListener = new CommonMapClickListener(this);
        layerButton.setOnClickListener(layerListener);

        positionButton = (ImageButton)this.findViewById(R.id.position);
        positionButton.setVisibility(View.VISIBLE);
        CommonMapLocateClickListener positionListener = new CommonMapLocateClickListener(this);
        positionButton.setOnClickListener(positionListener);

        listButton = (ImageButton)this.findViewById(R.id.list);
        listButton.setVisibility(View.GONE);
        ListClickListener listListener = new ListClickListener();
        listButton.setOnClickListener(listListener);

        drawer = (SlidingDrawer)this.findViewById(R.id.slidingdrawer);
        drawer.setVisibility(View.GONE);

        mapController.drawer.setVisibility(View.GONE);
        mapController.leftLayout.setVisibility(View.VISIBLE);
        intent = getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String mapX=extras.getString("mapX");
            String mapY=extras.getString("mapY");
            if (mapX!=null && mapY!=null){
              int coordType = 1;
              // coordType defaults to 1; 0 means the point is used as given, while 1 and any other
              // value go through convertType1 or convertType2.
              if (extras.containsKey("coordType"))
                coordType = ValueUtil.IntConverter.toInt(extras.get("coordType"));
              // Both strings must be numeric, because Double.parseDouble throws
              // NumberFormatException otherwise.
              GeoPoint2 gpt = new GeoPoint2(Double.parseDouble(mapX), Double.parseDouble(mapY));
              if (coordType == 0) {
                  // Moves to one zoom step below the map view's maximum.
                  mapController.moveTo(gpt,mapController.mapView.getMaxZoom() - 1);
              } else {
                  // The converted result arrives through CommonMapGeocodeCallback rather than
                  // here.
                  CommonMapGeocodeCallback callback=new CommonMapGeocodeCallback(this);
                  CoordConverter converter =new CoordConverter(this,callback);
                  if (coordType == 1)
                    converter.convertType1(gpt) ;
                  else
                    converter.convertType2(gpt) ;
              }
            }
        }

        extras = getIntent().getExtras();
        if (extras != null){
          String title=extras.getString("title");
          if (title!=null)mapController.titleView.setText(title);
        }

        mapController.resume();

        if (UserApp.getInstance().getCityInfoObject("POI_INFO_DATA_LIST")!=null) {
            // The list is removed from the shared store once taken, so it is consumed once; later
            // resumes without new data reuse the poiInfoList field.
            poiInfoList = (List<PoiInfo>) UserApp.getInstance().getCityInfoObject("POI_INFO_DATA_LIST");
            UserApp.getInstance().removeCityInfo("POI_INFO_DATA_LIST");
        }

        extras = getIntent().getExtras();
        // An intent without extras reads as an empty bundle: no focus, default icon and coordType.
        if (extras == null) extras = new Bundle();
        String focusPoiId = extras.getString("focusPoiId");
        int icon = ValueUtil.IntConverter.toInt(extras.get("defaultPoiIcon"));
        String showLinkLine = extras.getString("showPoiLinkLine");
        String showStartEndMark = extras.getString("showStartEndMark");
        int coordType=1;
        if (extras.containsKey("coordType"))
           coordType = ValueUtil.IntConverter.toInt(extras.get("coordType"));

        // Only the exact string YES turns on the link line or the start and end marks; any other
        // value or a missing extra turns them off.
        mapController.showPois(poiInfoList, icon,"YES".equals(showLinkLine), "YES".equals(showStartEndMark),coordType);
        if (focusPoiId!=null && focusPoiId.length()>0) {
            mapController.focusPoi(focusPoiId);
            drawer.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onPause() {
        mapController.pause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapController.stop();
        super.onStop();
    }

    @Override
    protected void onDestroy(){
        super. onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new request replaces the launching intent, so the onResume that follows reads it.
        setIntent(intent);
        // The intent field is kept in step with getIntent() for code that reads it directly.
        this.intent = intent;
    }
}
