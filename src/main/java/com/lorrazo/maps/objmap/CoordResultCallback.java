package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;

import java.util.List;

/**
 * Applies a coordinate conversion as one shared offset to every item, instead of converting each
 * item.
 */
final class CoordResultCallback implements CoordConverter.OnGeoResultListener {
    private MapMarkerHelper page;
    private final GeoPoint2 origin;
    private final List items;
    private final boolean flag;
    private final int mode;
    private final boolean showLink;
    private final boolean showMarks;

    CoordResultCallback(MapMarkerHelper ap, GeoPoint2 origin, List list, int showMode, boolean showPoiLinkLine,
                                boolean showStartEndMark) {
        this.page = ap;
        this.origin = origin;
        this.items = list;
        this.flag = true;
        this.mode = showMode;
        this.showLink = showPoiLinkLine;
        this.showMarks = showStartEndMark;
    }

    @Override
    public final void onGeoResult(GeoPoint2 pt) {
        if (null != pt) {
            // Offset = converted minus origin; e.g. origin lat 30.000 converted to 30.002 shifts
            // every item by 0.002.
            double deltaX=pt.getX() - origin.getX();
            double deltaY=pt.getY() - origin.getY();
            page.showPoisWithOffset(items,flag,mode,showLink,showMarks, deltaX, deltaY);
        } else {
            // On a failed conversion nothing is drawn; only a toast is shown.
            UserApp.showToastByApp("出现错误: 处理坐标失败");
        }
    }
}
