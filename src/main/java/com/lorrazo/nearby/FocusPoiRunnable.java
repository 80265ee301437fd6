/*
 * A Runnable that focuses one place on the nearby map when run; a key whose place is not drawn yet
 * stays pending.
 */
package com.lorrazo.nearby;

final class FocusPoiRunnable implements Runnable {
    final NearbyMapActivity activity;
    private final String text;

    FocusPoiRunnable(NearbyMapActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        // Focuses the POI whose "type:uid" key is the given text.
        activity.mapController.focusPoi(text);
    }
}
