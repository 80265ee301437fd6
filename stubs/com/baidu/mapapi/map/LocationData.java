/* Stand-in for the Baidu map SDK's LocationData: what MyLocationOverlay draws. */
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude, longitude;
    public float accuracy, direction;
}
