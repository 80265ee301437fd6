/*
 * Waits for a city data load and, once it succeeds, switches NearbyMapActivity to the stored city
 * and coordinates. Cancel, error and the after-fetch step do nothing, so a failed load leaves the
 * current city in place.
 */
package com.lorrazo.nearby;

import com.lorrazo.ba.ctact.CtDataLoader;

final class ReloadListener implements CtDataLoader.OnCtDataEvent {
    final NearbyMapActivity activity;
    private final String city;
    private final double lon;
    private final double lat;

    ReloadListener(NearbyMapActivity activity, String city, double lon, double lat) {
        this.activity = activity;
        this.city = city;
        this.lon = lon;
        this.lat = lat;
    }

    @Override
    public final void onDataCanceled() {
    }

    @Override
    public final void onDataError(String error) {
    }

    @Override
    public final void onDataLoaded(CtDataLoader dataLoader) {
        activity.switchCity(city, lon, lat);
    }

    @Override
    public final void afterFetchData() {
    }
}
