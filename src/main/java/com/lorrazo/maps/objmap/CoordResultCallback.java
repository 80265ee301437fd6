/*
 * Receives the converted form of one reference point and redraws a whole list of points shifted by
 * the same offset. The offset is the difference between the converted point and origin: for
 * example, origin x 113.000 and result x 113.005 give deltaX 0.005, which is passed with the whole
 * list to showPoisWithOffset. replace is always true, and a null result only shows an error toast.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.CoordConverter;
import com.lorrazo.maps.nmap.GeoPoint2;

import java.util.List;

final class CoordResultCallback implements CoordConverter.OnGeoResultListener {
    private MapMarkerHelper helper;
    private final GeoPoint2 origin;
    private final List items;
    private final boolean replace;
    private final int icon;
    private final boolean showLink;
    private final boolean showMarks;

    CoordResultCallback(MapMarkerHelper helper, GeoPoint2 origin, List list, int icon, boolean showPoiLinkLine,
                                boolean showStartEndMark) {
        this.helper = helper;
        this.origin = origin;
        this.items = list;
        this.replace = true;
        this.icon = icon;
        this.showLink = showPoiLinkLine;
        this.showMarks = showStartEndMark;
    }

    @Override
    public final void onGeoResult(GeoPoint2 point) {
        if (null != point) {
            double deltaX=point.getX() - origin.getX();
            double deltaY=point.getY() - origin.getY();
            helper.showPoisWithOffset(items,replace,icon,showLink,showMarks, deltaX, deltaY);
        } else {
            UserApp.showToastByApp("出现错误: 处理坐标失败");
        }
    }
}
