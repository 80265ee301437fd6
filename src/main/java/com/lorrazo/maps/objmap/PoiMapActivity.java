/*
 * Map screen listing search results: points of interest are taken from the shared
 * POI_INFO_DATA_LIST when the activity resumes and are drawn through a MapMarkerHelper. onCreate
 * sets the layout, initialises the helper and sets the default title. It also shows a back area
 * and the locate button and hides the right-hand area. onResume does its work before
 * super.onResume, and onPause and onStop forward to the helper.
 */
package com.lorrazo.maps.objmap;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.nmap.NmapMapActivity;

import java.util.List;

public class PoiMapActivity extends NmapMapActivity {
    public MapMarkerHelper mapController;
    private SlidingDrawer drawer;
    private TextView titleView;
    public java.util.List<PoiInfo> poiList = null;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_poi_map);

        mapController = new MapMarkerHelper();
        mapController.attach(this);
        mapController.init();

        titleView = (TextView)this.findViewById(R.id.middle_title);
        titleView.setText("查询结果");
        ImageView btn = (ImageView)
                this.findViewById(R.id.more_city);
        // The more_city view may be absent from this layout, so it is hidden only when found.
        if (btn != null)
            btn.setVisibility(View.GONE);
        RelativeLayout left = (RelativeLayout)this.findViewById(R.id.left_layout);
        left.setVisibility(View.VISIBLE);
        left.setOnClickListener(new BackClickListener(this));
        View right = this.findViewById(R.id.right_layout);
        right.setVisibility(View.GONE);

        ImageButton positionButton= (ImageButton)this.findViewById(R.id.position);
        positionButton.setVisibility(View.VISIBLE);
        PoiMapClickListener positionListener = new PoiMapClickListener(this);
        positionButton.setOnClickListener(positionListener);

        drawer = (SlidingDrawer)this.findViewById(R.id.slidingdrawer);

    }
    @Override
    protected void onDestroy(){

        this.onDetachedFromWindow();
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        // The helper's title shows the current city, while an intent title goes to this activity's
        // own titleView from middle_title.
        mapController.titleView.setText(UserApp.getInstance().getCurCityName());

        mapController.resume();

        if (UserApp.getInstance().getCityInfoObject("POI_INFO_DATA_LIST")!=null) {
            // The list is removed right after being read, so only the first resume after it is
            // stored draws it; later resumes skip this block.
            poiList = (List<PoiInfo>)UserApp.getInstance().getCityInfoObject("POI_INFO_DATA_LIST");
            UserApp.getInstance().removeCityInfo("POI_INFO_DATA_LIST");
            // Extras are used here without a null check, so whoever stores the list must launch
            // this activity with extras.
            Bundle extras = getIntent().getExtras();
            String focusPoiId = extras.getString("focusPoiId");
            String title= extras.getString("title");
            if (title!=null)titleView.setText(title);
            int icon = ValueUtil.IntConverter.toInt(extras.get("defaultPoiIcon"));
            String showLinkLine = extras.getString("showPoiLinkLine");
            String showStartEndMark = extras.getString("showStartEndMark");
            int coordType=1;
            if (extras.containsKey("coordType"))
               coordType = ValueUtil.IntConverter.toInt(extras.get("coordType"));
            // The link line and the start and end marks are on only for the exact value YES, and
            // coordType defaults to 1 when absent.
            mapController.showPois(poiList, icon, "YES".equals(showLinkLine), "YES".equals(showStartEndMark),coordType);
            if (focusPoiId!=null && focusPoiId.length()>0) {
                mapController.focusPoi(focusPoiId);
                drawer.setVisibility(View.GONE);
            }

        }
        super.onResume();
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

}
