/* Stand-in for the Baidu location SDK's BDLocation (a device service that can't be had): one
 * fix, filled from Android's Location by the app's LocationTracker. */
package com.baidu.location;

public class BDLocation {
    private final double latitude, longitude;
    private final float radius, derect;

    public BDLocation(double latitude, double longitude, float radius, float derect) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.derect = derect;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Heading in degrees (the SDK's own spelling). */
    public float getDerect() {
        return derect;
    }
}
