/*
 * Gets one device position and, optionally, its address, and reports them through
 * LocationListener. start picks a provider, then either uses a cached fix or asks for live updates
 * on the main looper. onLocationChanged handles the first fix: it stops updates and drops the
 * listener, so only one result is ever delivered, then reports the raw coordinates or passes them
 * to ReverseGeocoder. A separate static path, pickLocation followed by pointPicked or
 * pickCancelled, lets a map screen hand back a point the user picked, through the shared
 * pickListener.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.ReverseGeocoder;

/**
 * The app's locator: one fix from Android's LocationManager, then (with needAddress) its address
 * through the ReverseGeocoder. Mode 1 takes a network fix, mode 2 a GPS fix (another enabled
 * provider when that one is off); without forceCurrent the provider's last fix will do.
 */
public class LocationHelper implements android.location.LocationListener {
    /** The outcome: x (longitude), y (latitude), the address and the city it is in. */
    public interface LocationListener {
        void onLocated(double x, double y, String address, String city);

        void onLocateCancelled();

        void onLocateFailed(String error);
    }

    /** The locator class that UserApp.createLocationListener makes. */
    public static Class<?> implClass = LocationHelper.class;

    /**
     * Any value other than 2 selects the network provider.
     */
    public int locateMode = 1;
    /**
     * When false, onLocated gets a null address and city, and no reverse geocoding runs.
     */
    public boolean needAddress = true;
    private Activity activity;
    private LocationListener listener;
    private LocationManager manager;

    /**
     * Uses mode 1 and accepts the provider's last known fix.
     */
    public static void requestLocation(Activity activity, LocationListener listener) {
        requestLocation(activity, listener, 1);
    }

    public static void requestLocation(Activity activity, LocationListener listener, int mode) {
        LocationHelper helper = new LocationHelper();
        helper.locateMode = mode;
        helper.start(activity, listener, false);
    }

    /**
     * If a fix is already cached, the listener hears the result before this method returns;
     * otherwise it hears later on the main thread.
     */
    public void start(Activity activity, LocationListener listener, boolean forceCurrent) {
        this.activity = activity;
        this.listener = listener;
        manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        String provider = locateMode == 2 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        // When the preferred provider is off, the last enabled non-passive provider in the list is
        // used instead, in mode 1 as well.
        if (!manager.isProviderEnabled(provider)) {
            provider = null;
            for (String p : manager.getProviders(true))
                if (!LocationManager.PASSIVE_PROVIDER.equals(p))
                    provider = p;
        }
        // No enabled provider other than the passive one means an immediate failure, and nothing
        // is registered.
        if (provider == null) {
            listener.onLocateFailed("无法定位: 定位服务未开启");
            return;
        }
        Location last = forceCurrent ? null : manager.getLastKnownLocation(provider);
        if (last != null)
            onLocationChanged(last);
        else
            manager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
    }

    /** Stops a locate still waiting for its fix; its listener hears of the cancel. */
    public void stop() {
        // Does nothing before start or after a result, since the listener is null then; a second
        // call is therefore a no-op.
        if (manager != null && listener != null) {
            manager.removeUpdates(this);
            LocationListener l = listener;
            // Cleared before the callback, so a callback that calls stop again does not report a
            // second cancel.
            listener = null;
            l.onLocateCancelled();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Removing updates first keeps later fixes away, and the null check below covers any fix
        // already queued.
        manager.removeUpdates(this);
        LocationListener l = listener;
        listener = null;
        if (l == null)
            return;
        double x = location.getLongitude(), y = location.getLatitude();
        if (!needAddress) {
            l.onLocated(x, y, null, null);
            return;
        }
        new ReverseGeocoder(activity, new ReverseGeocoder.ReverseGeocodeCallback() {
            @Override
            public void onAddress(String address) {
                // An address "City\nStreet\nDetail" gives address "Street" and city "City"; a
                // single-line address is passed as both.
                String[] lines = address.split("\n");
                l.onLocated(x, y, lines.length > 1 ? lines[1] : address, lines[0]);
            }

            @Override
            public void onError(String error) {
                l.onLocateFailed(error);
            }
        }).reverseGeocode(new GeoPoint2(x, y));
    }

    /** The listener of the pick on the map under way (pickLocation). */
    static LocationListener pickListener;

    /**
     * Lets the user pick a point on the map (SelectMapPointActivity); the point and its address go
     * to the listener, or its onLocateCancelled if the map is left without a pick.
     */
    public static void pickLocation(Activity activity, LocationListener listener) {
        // Only one pick is tracked: a second call replaces the listener, and the first listener
        // then hears nothing.
        pickListener = listener;
        activity.startActivity(new Intent(activity, SelectMapPointActivity.class).putExtra("reqCoordType", 0));
    }

    /** The point picked on the map, for the listener of pickLocation. */
    static void pointPicked(Activity activity, GeoPoint2 point) {
        LocationListener l = pickListener;
        // Cleared before geocoding, so a pickCancelled that arrives while the address is looked up
        // cancels nothing.
        pickListener = null;
        if (l != null)
            new ReverseGeocoder(activity, new PickAddressCallback(l, point)).reverseGeocode(point);
    }

    /** The map was left: a pick still under way is cancelled. */
    static void pickCancelled() {
        // Clearing first means a pick cancels at most once, and a later pointPicked finds no
        // listener.
        LocationListener l = pickListener;
        pickListener = null;
        if (l != null)
            l.onLocateCancelled();
    }
}
