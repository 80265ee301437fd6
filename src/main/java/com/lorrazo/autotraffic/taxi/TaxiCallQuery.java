/*
 * Turns typed start and destination text into map points and then a driving route for the taxi map
 * screen. queryPlace resolves the start first, from a "lat,lng" tag on the start box or by a place
 * search. showStartChoice takes a single match or opens a chooser, and on one match runs
 * queryPlace again for the end. showEndChoice stores both points and calls queryRoute, and
 * showRoute draws the line. Candidate lists, selected points, city and keys are shared across
 * these steps, so the start must be chosen before the end.
 */
package com.lorrazo.autotraffic.taxi;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.CtRuntimeException;
import com.lorrazo.common.helpers.FavoriteHelper;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.nmap.PoiSearcher;
import com.lorrazo.maps.nmap.RouteLineOverlay;
import com.lorrazo.maps.nmap.RoutePlan;
import com.lorrazo.maps.objmap.AddressFinder;
import com.lorrazo.maps.objmap.LocationHelper;
import com.lorrazo.maps.objmap.SelectMapPointActivity;

import java.util.ArrayList;
import java.util.List;

public final class TaxiCallQuery {
    /**
     * Each query replaces these lists rather than editing them; they start empty so the size
     * checks work before any search.
     */
    public List<PoiData> startCandidates = new ArrayList<PoiData>();
    public List<PoiData> endCandidates = new ArrayList<PoiData>();
    /**
     * Set by showStartChoice on a single match; showEndChoice reads its point, so it must be set
     * before the end is resolved.
     */
    PoiData selectedStart;
    PoiData selectedEnd;
    List<RoutePlan> routes;
    ProgressDialog routeProgress;
    /**
     * Last city and keys passed to queryPlace, reused when a single start match chains straight
     * into the end query.
     */
    String city = "";
    String startKey = "";
    String endKey = "";
    Handler handler = new RouteQueryHandler(this);
    /**
     * The one route line on the map, if any; showRoute detaches it before drawing another.
     */
    RouteLineOverlay routeOverlay = null;
    TaxiCallMapActivity activity;
    ProgressDialog queryDialog = null;
    private String[] placeNames;

    public TaxiCallQuery(TaxiCallMapActivity activity) {
        this.activity = activity;
    }

    /**
     * forStart true resolves the start and false resolves the end. startKey carries the start
     * text: it is checked with the start prompt, searched when forStart is true, and names the
     * start point. endKey carries the destination text.
     */
    public final void queryPlace(String city, String startKey, String endKey, boolean forStart) {
        // Both texts are checked before anything is stored, so a blank field leaves the previous
        // city and keys as they were.
        if (startKey == null || "".equals(startKey.trim())) {
            UserApp.showToast(this.activity, "请输入出发地！");
            return;
        }

        if (endKey == null || "".equals(endKey.trim())) {
            UserApp.showToast(this.activity, "请输入目的地！");
            return;
        }

        this.city = city;
        this.startKey = startKey;
        this.endKey = endKey;

        // 输入框的 tag 为 "纬度,经度" 时直接使用该坐标
        Double lat = 0.0;
        Double lng = 0.0;
        // Start-pass shortcut, needing a name AddressFinder.isValidName accepts and a String tag.
        // With tag "31.3,120.6" the comma is at index 4, giving lat 31.3 and lng 120.6; no comma
        // (-1) or a leading comma (0) falls through to the search, and non-numeric parts make
        // Double.valueOf throw NumberFormatException.
        if (AddressFinder.isValidName(this.startKey) && forStart && this.activity.startEdit.getTag() instanceof String) {
            String geo = (String) this.activity.startEdit.getTag();
            int commaIndex = geo.indexOf(',');
            if (commaIndex > 0) {
                // A fresh one-item list makes showStartChoice take its single-match branch and go
                // on to the end query at once.
                this.startCandidates = new ArrayList<PoiData>();
                lat = Double.valueOf(geo.substring(0, commaIndex));
                lng = Double.valueOf(geo.substring(commaIndex + 1));
                GeoPoint2 startGeo = new GeoPoint2(lat, lng);
                PoiData poi = new PoiData();
                poi.setUid("");
                poi.setPoint(startGeo);
                poi.setName(this.startKey);
                poi.setSubtitle("");
                this.startCandidates.add(poi);
                this.showStartChoice();
                return;
            }
        }

        // Same shortcut for the end pass, reached only when forStart is false.
        if (AddressFinder.isValidName(this.endKey) && !forStart && this.activity.endEdit.getTag() instanceof String) {
            String geo = (String) this.activity.endEdit.getTag();
            int commaIndex = geo.indexOf(',');
            if (commaIndex > 0) {
                this.endCandidates = new ArrayList<PoiData>();
                lat = Double.valueOf(geo.substring(0, commaIndex));
                lng = Double.valueOf(geo.substring(commaIndex + 1));
                GeoPoint2 endGeo = new GeoPoint2(lat, lng);
                PoiData poi = new PoiData();
                poi.setUid("");
                poi.setPoint(endGeo);
                poi.setName(this.endKey);
                poi.setSubtitle("");
                this.endCandidates.add(poi);
                this.showEndChoice();
                return;
            }
        }

        // Search path: a cancellable spinner that stays in queryDialog until onDialogDismissed
        // clears it.
        this.queryDialog = UserApp.newProgressDialog(this.activity);
        this.queryDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.queryDialog.setMessage("正在获取地点...");
        this.queryDialog.setCancelable(true);
        this.queryDialog.setOnKeyListener(new BackKeyCancelListener(this));
        this.queryDialog.setOnDismissListener(new QueryDialogDismissListener(this));
        UserApp.showDialog(this.queryDialog);
        // forStart picks both the key searched and the callback that gets the result.
        if (forStart) {
            PoiSearcher searcher = new PoiSearcher(activity, new NearbyTaxiCallback(this));
            searcher.searchPoi(this.city, this.startKey);
        } else {
            PoiSearcher searcher = new PoiSearcher(activity, new NearbyTaxiSearchCallback(this));
            searcher.searchPoi(this.city, this.endKey);
        }
    }

    /**
     * Handles the start-place search result. A cancel or an error only shows a toast. A list
     * result replaces startCandidates before the choice step.
     */
    public final void onPlaceQueryResult(Object result) {
        // The cancel test runs before the Throwable test, so an interruption shows the abort toast
        // rather than an error.
        if (UserApp.isCancelOrInterrupt(result)) {
            UserApp.showToast(this.activity, "查询被中止");
        } else if (result instanceof Throwable) {
            UserApp.showToast(this.activity, "地点查询出错-" + ((Throwable) result).getMessage());
        } else {
            // The list is copied into a new ArrayList; any other non-error result keeps the
            // previous candidates.
            if (result instanceof List) {
                this.startCandidates = new ArrayList<PoiData>((List<PoiData>) result);
            }
            if (this.startCandidates != null) {
                this.showStartChoice();
            }
        }
    }

    final void onEndQueryResult(Object result) {
        if (UserApp.isCancelOrInterrupt(result)) {
            UserApp.showToast(this.activity, "查询被中止");
        } else if (result instanceof Throwable) {
            UserApp.showToast(this.activity, "地点查询出错-" + ((Throwable) result).getMessage());
        } else {
            if (result instanceof List) {
                this.endCandidates = new ArrayList<PoiData>((List<PoiData>) result);
            }
            if (this.endCandidates != null) {
                this.showEndChoice();
            }
        }
    }

    /** The place-search dialog has closed; a new search makes a new one. */
    final void onDialogDismissed() {
        this.queryDialog = null;
    }

    /**
     * Index i of the returned array is candidate i, so a chooser index maps straight back to its
     * list.
     */
    private String[] toNameArray(List<PoiData> list) {
        this.placeNames = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            this.placeNames[i] = list.get(i).getName();
        }
        return this.placeNames;
    }

    private void showStartChoice() {
        if (this.startCandidates.size() > 0) {
            if (this.startCandidates.size() == 1) {
                this.selectedStart = this.startCandidates.get(0);
                // forStart false moves on to the destination, and the keys are checked again on
                // the way.
                queryPlace(this.city, this.startKey, this.endKey, false);
            } else {
                AlertDialog.Builder builder = UserApp.newAlertBuilder(this.activity);
                builder.setTitle("选择出发地");
                // The first item starts checked, and FromPlaceSelectListener receives the pick.
                builder.setSingleChoiceItems(toNameArray(this.startCandidates), 0, new FromPlaceSelectListener(this));
                UserApp.showDialog(builder.create());
            }
        } else {
            // Reached with no start matches; the message depends on endCandidates left by an
            // earlier end query. On the first search both lists are empty, giving the
            // start-or-destination message; otherwise only the start is reported missing.
            try {
                if (this.startCandidates.size() != 0) {
                    if (this.endCandidates.size() == 0) {
                        throw new CtRuntimeException("未查询到目的站点");
                    }
                } else {
                    if (this.endCandidates.size() == 0) {
                        throw new CtRuntimeException("未查询到出发或目的站点");
                    }

                    throw new CtRuntimeException("未查询到出发站点");
                }
            } catch (Exception e) {
                UserApp.showToast(this.activity, "地点查询出错-" + e.getMessage());
            }

        }
    }

    final void showEndChoice() {
        if (this.endCandidates.size() > 0) {
            if (this.endCandidates.size() == 1) {
                // The box texts are saved as startQuery and endQuery before the route is asked
                // for.
                String textStart = this.activity.startEdit.getText().toString();
                String textEnd = this.activity.endEdit.getText().toString();
                if (textStart != null && textEnd != null) {
                    UserApp.getInstance().putCityInfo("startQuery", textStart);
                    UserApp.getInstance().putCityInfo("endQuery", textEnd);
                }
                this.selectedEnd = this.endCandidates.get(0);
                // Needs selectedStart from the start step; if it is null, getPoint throws a
                // NullPointerException here.
                GeoPoint2 start = this.selectedStart.getPoint();
                GeoPoint2 end = this.selectedEnd.getPoint();
                UserApp.getInstance().putCityInfo("STARTGEO", start);
                UserApp.getInstance().putCityInfo("ENDGEO", end);

                queryRoute(start, end);
            } else {
                AlertDialog.Builder builder = UserApp.newAlertBuilder(this.activity);
                builder.setTitle("选择目的地");

                builder.setSingleChoiceItems(toNameArray(this.endCandidates), 0, new ToPlaceSelectListener(this));
                UserApp.showDialog(builder.create());
            }
        } else {
            UserApp.showToast(this.activity, "查询不到相关地点");
        }
    }

    public final void queryRoute(GeoPoint2 from, GeoPoint2 to) {
        // Indeterminate, cancelable spinner kept in routeProgress while TaxiLoadCallback waits for
        // the driving route.
        this.routeProgress = ProgressDialog.show(this.activity, null, "正在获取路线", true, true);
        TaxiLoadCallback callback = new TaxiLoadCallback(this);
        RoutePlan.planDrivingRoute(from, to, callback);
    }

    /**
     * type 1 means the start and any other value the destination; the options come in the order my
     * location, then pick on map.
     */
    public final void showLocationSourceDialog(int type) {
        LocationOptionListener listener = new LocationOptionListener(this, type);

        String title = (type == 1) ? "出发地" : "目的地";
        String[] opts = {"使用我的位置", "从地图上选取"};
        FavoriteHelper.showChooseDialog(activity, title, "BUSCHANGE", UserApp.getInstance().getCurCityCode(), listener, opts);
    }

    /**
     * Detaches any earlier line first, so at most one route shows; a null route only clears the
     * map.
     */
    protected final void showRoute(RoutePlan route) {
        NmapMapView mapView = activity.markerHelper.mapView;
        if (this.routeOverlay != null) {
            this.routeOverlay.detachFrom(mapView);
        }
        if (route != null) {
            this.routeOverlay = new RouteLineOverlay(activity, mapView, route);
            this.routeOverlay.attachTo(mapView);
            mapView.addLayer(this.routeOverlay);
        }
    }

    public final void pickEndFromMap(int type) {
        LocationPickCallback callback = new LocationPickCallback(this, type);
        LocationHelper.requestLocation(this.activity, callback, 2);
    }

    /**
     * type 1 asks for the start and sends param startPoint, the same key MapPointSelectListener
     * checks; any other type sends endPoint.
     */
    protected final void startMapPicker(int type) {
        Intent intent = new Intent(activity, SelectMapPointActivity.class);
        String hint = (type == 1) ? "选择出发地点" : "选择目的地点";
        intent.putExtra("title", hint);
        String param = (type == 1) ? "startPoint" : "endPoint";
        intent.putExtra("param", param);
        activity.startActivityForResult(intent, 3001);
    }
}
