/*
 * attach must run first to look up the layout's views; init then centres the map on the current
 * city and creates the overlays and the layer menu. resume, pause and stop follow the screen's
 * lifecycle, starting and stopping location tracking. showPois turns PoiInfo records into places,
 * converting their coordinates through CoordConverter and CoordResultCallback when needed, and
 * showPoisWithOffset draws them with an optional RouteOverlay line. focusPoi works with both: a
 * key that matches no shown place is kept and tried again each time places are drawn.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.helpers.SwitchCityClickListener;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.LocationTracker;
import com.lorrazo.maps.nmap.NmapMapActivity;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.maps.nmap.PoiData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and holds what a map screen shows: the map view (first at the current city), the title
 * bar views, my location (GpsLocationOverlay), the places (PoiOverlay), the layer menu and, where
 * the layout has the drawer's grid, the area panel.
 */
public final class MapMarkerHelper implements AreaPanel.AreaListener {
    private Activity activity;
    public NmapMapView mapView;
    public TextView titleView;
    public View leftLayout, rightLayout;
    public ImageView moreCityIcon;
    public SlidingDrawer drawer;
    public MapLayerMenu layerMenu;
    public GpsLocationOverlay locationOverlay;
    public PoiOverlay poiOverlay;
    private RouteOverlay linkOverlay;
    /**
     * Every place drawn since the last replace, which focusPoi searches; a show that does not
     * replace adds to it.
     */
    private List<PoiData> poiItems = new ArrayList<PoiData>();
    /**
     * A focus key still waiting for its place; null when none is pending.
     */
    private String focusKey;
    /** Show my location whenever the screen resumes. */
    public boolean autoLocate = true;
    /** Move the map to the first fix. */
    public boolean followLocation;
    /**
     * The least zoom a followed locate leaves the map at.
     */
    public int followZoom = 16;
    /**
     * While null, locate(true) cannot move the map yet.
     */
    public GeoPoint2 lastGeoPoint;
    public LocationTracker.LocationTrackerListener locationListener;
    /**
     * True between stop and the next resume.
     */
    public boolean stopped;
    /** The point a screen last centred the map on. */
    public GeoPoint2 centerPoint;
    /** Data handed to a screen that only shows results (none is handed in yet). */
    public Object incomingData;
    /** Overlay switches of a screen; the nearby map turns the first two off while it searches. */
    public final OverlayConfig overlayConfig = new OverlayConfig();

    public static final class OverlayConfig {
        public final boolean[] flags = {true, true};
    }

    /**
     * Must precede init, which uses these views; views the layout lacks come back null, and
     * leftLayout and moreCityIcon are checked before use.
     */
    public void attach(Activity activity) {
        this.activity = activity;
        mapView = (NmapMapView) activity.findViewById(R.id.mapView);
        titleView = (TextView) activity.findViewById(R.id.middle_title);
        leftLayout = activity.findViewById(R.id.left_layout);
        rightLayout = activity.findViewById(R.id.right_layout);
        moreCityIcon = (ImageView) activity.findViewById(R.id.more_city);
        drawer = (SlidingDrawer) activity.findViewById(R.id.slidingdrawer);
    }

    public void init() {
        PoiCoordinate city = new PoiCoordinate();
        // If the city's geo info does not parse, the map keeps its default position.
        if (city.parse(UserApp.getInstance().getCurCityGeoInfo()))
            moveTo(new GeoPoint2(city.x, city.y), city.z);
        if (leftLayout != null)
            leftLayout.setOnClickListener(new BackClickListener(activity));
        locationOverlay = new GpsLocationOverlay(activity, mapView, new MapLocationTrackerListener(this));
        locationOverlay.attachTo(mapView);
        layerMenu = new MapLayerMenu(activity, mapView);
        // An empty place layer until places are shown: the nearby map clears it before a road shows.
        poiOverlay = new PoiOverlay(activity, mapView, null, new ArrayList<PoiData>());
        // Only layouts that have the drawer's grid get an area panel, and the activity must then
        // be an NmapMapActivity for the cast.
        if (activity.findViewById(R.id.gridview) != null)
            new AreaPanel((NmapMapActivity) activity, mapView, this);
    }

    /** The title opens the city picker; the city arrow shows. */
    public void enableCitySwitch(Activity activity) {
        titleView.setOnClickListener(new SwitchCityClickListener(activity));
        if (moreCityIcon != null)
            moreCityIcon.setVisibility(View.VISIBLE);
    }

    public void resume() {
        stopped = false;
        // Locating restarts on every resume unless autoLocate is off, and pause always stops it.
        if (autoLocate)
            locationOverlay.startLocating();
    }

    public void pause() {
        locationOverlay.stopLocating();
    }

    public void stop() {
        // Only the flag changes here; tracking is stopped by pause, not by this method.
        stopped = true;
    }

    /** Shows my location; with follow, the map goes there (now if it is known, else at the first fix). */
    public void locate(boolean follow) {
        followLocation = follow;
        if (follow && lastGeoPoint != null) {
            mapView.animateTo(lastGeoPoint);
            // Zoom is only ever raised: at 12 it goes to 16, and at 18 it stays at 18.
            if (mapView.getZoom() < followZoom)
                mapView.setZoom(followZoom);
        }
        // Tracking starts in both cases, including when the map has already moved.
        locationOverlay.startLocating();
    }

    public void moveTo(GeoPoint2 point, int zoom) {
        mapView.setCenter(point);
        mapView.setZoom(zoom);
    }

    @Override
    public void onAreaSelected(int x, int y, int z) {
        // The area's integer x and y become the map centre, and z becomes its zoom.
        moveTo(new GeoPoint2(x, y), z);
    }

    /**
     * Shows the places (a null list shows nothing). Their coordinates are of the given type (0: the
     * map's own); one converted point gives the offset for all. icon 0 keeps each place's own icon.
     */
    public void showPois(List<PoiInfo> list, int icon, boolean link, boolean startEnd, int coordType) {
        // A null or empty list returns early, leaving any places shown before on the map.
        if (list == null || list.isEmpty())
            return;
        // Only the first place is converted, and its shift is applied to all the others.
        GeoPoint2 origin = list.get(0).toGeoPoint();
        if (coordType == 0) {
            // Map coordinates need no conversion, so the offset is zero and earlier places are
            // replaced.
            showPoisWithOffset(list, true, icon, link, startEnd, 0, 0);
            return;
        }
        CoordConverter converter = new CoordConverter(activity,
                new CoordResultCallback(this, origin, list, icon, link, startEnd));
        // Type 1 uses convertType1; any other non-zero type uses convertType2.
        if (coordType == 1)
            converter.convertType1(origin);
        else
            converter.convertType2(origin);
    }

    /**
     * Shows the places moved by (dx, dy), in place of the ones shown before when replace is set;
     * link joins them with a line, startEnd marks the first and the last.
     */
    void showPoisWithOffset(List list, boolean replace, int icon, boolean link, boolean startEnd, double dx, double dy) {
        List<PoiData> items = new ArrayList<PoiData>();
        List<GeoPoint2> points = new ArrayList<GeoPoint2>();
        for (int i = 0; i < list.size(); i++) {
            // The list is raw, so each element must be a PoiInfo or the cast throws.
            PoiInfo poi = (PoiInfo) list.get(i);
            GeoPoint2 p = poi.toGeoPoint();
            PoiData item = new PoiData();
            item.setName(poi.getPoiId());
            item.setUid(poi.getName());
            item.setSubtitle(poi.getCategory());
            item.setPhone(poi.getPhone());
            item.setType(poi.getType());
            item.setPoint(new GeoPoint2(p.getX() + dx, p.getY() + dy));
            // An explicit icon wins, then the place's own icon, then icon_num02.
            int res = icon != 0 ? icon : poi.getIconRes() != 0 ? poi.getIconRes() : R.drawable.icon_num02;
            // A list with only one place gives it the start marker, since the end check sits in an
            // else.
            if (startEnd && i == 0)
                res = R.drawable.poi_start;
            else if (startEnd && i == list.size() - 1)
                res = R.drawable.poi_end;
            item.setIcon(activity.getResources().getDrawable(res));
            items.add(item);
            points.add(item.getPoint());
        }
        // Replacing clears both the places and any joining line; when not replacing, the old
        // overlay stays on the map beside the new one.
        if (replace && poiOverlay != null) {
            poiOverlay.detachFrom(mapView);
            if (linkOverlay != null)
                linkOverlay.detachFrom(mapView);
            linkOverlay = null;
            poiItems.clear();
        }
        // A line needs at least two points.
        if (link && points.size() > 1) {
            linkOverlay = new RouteOverlay(activity, mapView, points);
            linkOverlay.attachTo(mapView);
        }
        poiItems.addAll(items);
        // Each call draws its own overlay holding only this call's items, while poiItems keeps
        // them all.
        poiOverlay = new PoiOverlay(activity, mapView, null, items);
        poiOverlay.attachTo(mapView);
        // A focus asked for before these places existed is retried now.
        if (focusKey != null)
            focusPoi(focusKey);
    }

    /** Opens the popup of the place "type:uid" and centres it; if not shown yet, once it is. */
    public void focusPoi(String key) {
        // Stored before searching, so a key with no match stays pending for the next draw; the key
        // "ROAD_CAM:x" matches an item of type ROAD_CAM whose uid is x.
        focusKey = key;
        for (PoiData item : poiItems)
            if (key.equals(item.getType() + ":" + item.getUid())) {
                focusKey = null;
                poiOverlay.showPopup(item);
                mapView.animateTo(item.getPoint());
                return;
            }
    }
}
