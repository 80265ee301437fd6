/*
 * reverseGeocode asks MapService for the address of the point's x and y on the calling thread,
 * then posts the outcome to the main looper.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrazo.mapservice.MapService;

/**
 * Finds the address of a point through the map service: three lines (city, address, detail)
 * separated by "\n", delivered later on the main thread.
 */
public class ReverseGeocoder {
    public interface ReverseGeocodeCallback {
        void onAddress(String address);

        void onError(String error);
    }

    private final ReverseGeocodeCallback callback;

    public ReverseGeocoder(Context context, ReverseGeocodeCallback callback) {
        this.callback = callback;
    }

    public void reverseGeocode(GeoPoint2 point) {
        String address = MapService.reverseGeocode(point.getX(), point.getY());
        new Handler(Looper.getMainLooper()).post(() -> {
            // A null address from the service becomes onError with a fixed message; any string
            // goes to onAddress unchanged.
            if (address == null)
                callback.onError("地址服务不可用");
            else
                callback.onAddress(address);
        });
    }
}
