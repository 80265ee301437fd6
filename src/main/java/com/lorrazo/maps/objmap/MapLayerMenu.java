/*
 * Loads the saved layer choices from app params on construction and applies them at once.
 * handleClick builds a multi-choice dialog from the selectable layers, and the confirmed choice
 * returns through LayerSelectListener. For the road-video layer, applyLayers starts a
 * CvtDataLoader whose RoadVideoLoadListener fills roadVideoList and calls showRoadVideos. One
 * coordinate conversion of the first video then yields an offset, which applyOffset adds to every
 * video before drawing them all as one PoiOverlay.
 */
package com.lorrazo.maps.objmap;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.ba.ctact.CvtDataLoader;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.maps.nmap.PoiData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The map's layer menu. The one layer, the city's road videos, comes from the server's list
 * (cvt 610081: NAME, X, Y in server coordinates of type 1, VIDEO_URL); each video shows as a
 * ROAD_CAM place whose popup plays it. Choices are kept as params APP_CONFIG.MAP_LAYERS.<key>.
 */
public final class MapLayerMenu {
    /**
     * Static, so every menu shares it; indexed like layerKeys and layerNames.
     */
    static boolean[] layerSelectable = {true};
    private static final String[] layerNames = {"道路视频"};
    final Context context;
    private final NmapMapView mapView;
    String[] layerKeys = {"ROAD_VIDEO"};
    boolean[] layerVisible = new boolean[layerKeys.length];
    boolean[] checkedLayers;
    CvtDataLoader dataLoader;
    List<Map<String, String>> roadVideoList;
    private PoiOverlay videoOverlay;

    MapLayerMenu(Context context, NmapMapView mapView) {
        this.context = context;
        this.mapView = mapView;
        // Only the param value "1" shows a layer; a missing param defaults to "0", which means
        // hidden.
        for (int i = 0; i < layerKeys.length; i++)
            layerVisible[i] = "1".equals(UserApp.getInstance().getParam("APP_CONFIG.MAP_LAYERS." + layerKeys[i], "0"));
        // Runs now, so a layer saved as visible starts loading before any menu is shown.
        applyLayers();
    }

    /** Asks which layers to show; LayerSelectListener keeps and applies the answer. */
    public void handleClick() {
        List<String> names = new ArrayList<String>();
        List<Boolean> checked = new ArrayList<Boolean>();
        for (int i = 0; i < layerKeys.length; i++)
            if (layerSelectable[i]) {
                names.add(layerNames[i]);
                checked.add(layerVisible[i]);
            }
        // Indexed by position in the dialog, not by layer key; the two match only while every
        // layer is selectable.
        checkedLayers = new boolean[names.size()];
        for (int i = 0; i < checkedLayers.length; i++)
            checkedLayers[i] = checked.get(i);
        UserApp.showDialog(UserApp.newAlertBuilder(context).setTitle("图层")
                .setMultiChoiceItems(names.toArray(new String[0]), checkedLayers, (d, which, on) -> checkedLayers[which] = on)
                .setPositiveButton("确定", new LayerSelectListener(this)).setNegativeButton("取消", null).create());
    }

    /** Shows the visible layers and removes the others. */
    void applyLayers() {
        if (layerVisible[0]) {
            // A fresh loader is made on every call, and its request is scoped to the current city
            // code.
            dataLoader = new CvtDataLoader();
            dataLoader.init(context, 610081);
            dataLoader.extraParams = "addparam=P_CITYCODE:" + UserApp.getInstance().getCurCityCode();
            dataLoader.setCtDataEvt(new RoadVideoLoadListener(this));
            dataLoader.loadData();
        } else if (videoOverlay != null) {
            videoOverlay.detachFrom(mapView);
            videoOverlay = null;
        }
    }

    /** Converts the first video's point; the offset found applies to every video. */
    void showRoadVideos() {
        Map<String, String> first = roadVideoList.get(0);
        GeoPoint2 target = new GeoPoint2(ValueUtil.toDouble(first.get("X")), ValueUtil.toDouble(first.get("Y")));
        // If the first video's X of 113.50 converts to 113.51, dx is 0.01, and applyOffset adds it
        // to every video's X.
        new CoordConverter(context, new RoadVideoOffsetCallback(this, target)).convertType1(target);
    }

    void applyOffset(double dx, double dy) {
        Drawable icon = context.getResources().getDrawable(R.drawable.roadcam);
        List<PoiData> items = new ArrayList<PoiData>();
        for (Map<String, String> video : roadVideoList) {
            PoiData item = new PoiData();
            item.setType("ROAD_CAM");
            item.setName(video.get("NAME"));
            item.setUid(video.get("VIDEO_URL"));
            item.setPoint(new GeoPoint2(ValueUtil.toDouble(video.get("X")) + dx, ValueUtil.toDouble(video.get("Y")) + dy));
            items.add(item);
        }
        // The previous video overlay is removed first, so reloading does not stack copies on the
        // map.
        if (videoOverlay != null)
            videoOverlay.detachFrom(mapView);
        videoOverlay = new PoiOverlay(context, mapView, icon, items);
        videoOverlay.attachTo(mapView);
    }
}
