/* Stand-in for the Baidu map SDK's GeoPoint (a renderer's SDK that can't be had): a point in
 * millionths of a degree, latitude first. */
package com.baidu.platform.comapi.basestruct;

public class GeoPoint {
    private final int latE6, lonE6;

    public GeoPoint(int latE6, int lonE6) {
        this.latE6 = latE6;
        this.lonE6 = lonE6;
    }

    public int getLatitudeE6() {
        return latE6;
    }

    public int getLongitudeE6() {
        return lonE6;
    }
}
