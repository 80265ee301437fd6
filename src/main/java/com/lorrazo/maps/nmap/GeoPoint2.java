/*
 * Lets callers work in x, y degrees while the SDK parent stores millionths.
 */
package com.lorrazo.maps.nmap;

import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * A map point: the ordered pair (x, y) = (longitude, latitude) in degrees. The SDK's
 * getLongitudeE6() is x and getLatitudeE6() is y, in millionths of a degree.
 */
public class GeoPoint2 extends GeoPoint {
    /** The fix this point came from (a BDLocation), if any. */
    public Object ori;

    public GeoPoint2(double x, double y) {
        // Rounds to whole millionths: x 116.4039 and y 39.915 become longitude 116403900 and
        // latitude 39915000.
        super((int) Math.round(y * 1e6), (int) Math.round(x * 1e6));
    }

    /**
     * Integer arguments select this constructor, so new GeoPoint2(116, 39) means millionths of a
     * degree, not degrees.
     */
    public GeoPoint2(int xE6, int yE6) {
        super(yE6, xE6);
    }

    public double getX() {
        return getLongitudeE6() / 1e6;
    }

    public double getY() {
        return getLatitudeE6() / 1e6;
    }
}
