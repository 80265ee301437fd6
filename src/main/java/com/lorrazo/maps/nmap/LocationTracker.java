/*
 * start registers this tracker with every enabled provider and replays the newest last-known fix.
 * Every fix, from any provider, goes through onLocationChanged, which builds the GeoPoint2 and its
 * BDLocation. The located flag sends the first fix after each start to onFirstLocation and all
 * later ones to onLocationUpdate. stop unregisters from all providers at once.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * Follows the device's position through Android's LocationManager (every enabled provider). Each
 * fix goes to the listener as a GeoPoint2 whose ori is a BDLocation: the first one through
 * onFirstLocation, later ones through onLocationUpdate.
 */
public class LocationTracker implements LocationListener {
    public interface LocationTrackerListener {
        void onFirstLocation(GeoPoint2 point);

        /** The tracker is listening for fixes. */
        void onReady();

        void onLocationUpdate(GeoPoint2 point);
    }

    private final LocationManager manager;
    private final LocationTrackerListener listener;
    private boolean located;

    public LocationTracker(Context context, LocationTrackerListener listener) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.listener = listener;
    }

    /** Starts listening; the newest last known fix, if any, counts as the first fix. */
    public void start() {
        located = false;
        Location last = null;
        for (String provider : manager.getProviders(true)) {
            // Asks for updates at most every 1000 ms with no minimum distance, delivered on the
            // main looper.
            manager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            Location l = manager.getLastKnownLocation(provider);
            // Keeps the fix with the latest timestamp across all providers.
            if (l != null && (last == null || l.getTime() > last.getTime()))
                last = l;
        }
        // onReady comes before the replayed fix, so the listener is already set up when
        // onFirstLocation arrives.
        listener.onReady();
        if (last != null)
            onLocationChanged(last);
    }

    public void stop() {
        manager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        GeoPoint2 point = new GeoPoint2(location.getLongitude(), location.getLatitude());
        // Latitude, longitude, accuracy and bearing are passed in that order.
        point.ori = new BDLocation(location.getLatitude(), location.getLongitude(),
                location.getAccuracy(), location.getBearing());
        if (located) {
            listener.onLocationUpdate(point);
        } else {
            located = true;
            listener.onFirstLocation(point);
        }
    }
}
