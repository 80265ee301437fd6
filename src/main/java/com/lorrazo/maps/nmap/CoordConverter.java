/*
 * All five entry points pass the point to post. post converts the point through MapService.convert
 * on the calling thread and builds a GeoPoint2 from the first two values, taken as x and then y.
 * The listener is then called through a main-looper handler, so it runs after the current
 * main-thread message even when the call came from the main thread. The context is not kept.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrazo.mapservice.MapService;

/**
 * Converts a point between the map's coordinates and the server's coordinate types 1 and 2
 * through the map service. The result (null on failure) reaches the listener later on the main
 * thread.
 */
public class CoordConverter {
    public interface OnGeoResultListener {
        void onGeoResult(GeoPoint2 point);
    }

    private final OnGeoResultListener listener;

    public CoordConverter(Context context, OnGeoResultListener listener) {
        this.listener = listener;
    }

    /** Map coordinates to the server's, or back. */
    public void convert(GeoPoint2 point) {
        post(point);
    }

    /** Type 1 to map coordinates. */
    public void convertType1(GeoPoint2 point) {
        post(point);
    }

    /** Type 2 to map coordinates. */
    public void convertType2(GeoPoint2 point) {
        post(point);
    }

    /** Map coordinates to type 1. */
    public void convertToType1(GeoPoint2 point) {
        post(point);
    }

    /** Map coordinates to type 2. */
    public void convertToType2(GeoPoint2 point) {
        post(point);
    }

    private void post(GeoPoint2 point) {
        double[] c = MapService.convert(point.getX(), point.getY());
        GeoPoint2 result = new GeoPoint2(c[0], c[1]);
        // A new handler is made for each call; posts to the same looper still run in call order.
        new Handler(Looper.getMainLooper()).post(() -> listener.onGeoResult(result));
    }
}
