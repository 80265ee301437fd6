/* Stand-in for the Baidu map SDK's Overlay: something MapView draws over its background. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;

public abstract class Overlay {
    protected abstract void draw(Canvas canvas, MapView mapView);
}
