package com.lorrazo.nearby;

final class FocusPoiRunnable implements Runnable {
    final NearbyMapActivity activity;
    private final String poiKey;

    FocusPoiRunnable(NearbyMapActivity activity, String poiKey) {
        this.activity = activity;
        this.poiKey = poiKey;
    }

    @Override
    public final void run() {
        // Focuses the POI whose "type:uid" key is the given poiKey.
        activity.mapController.focusPoi(poiKey);
    }
}
