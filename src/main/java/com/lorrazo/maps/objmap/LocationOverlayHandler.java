/*
 * A Handler on the main looper, so its messages run on the UI thread whichever thread builds it;
 * it holds its overlay.
 */
package com.lorrazo.maps.objmap;

import android.os.Handler;
import android.os.Looper;

/** The location overlay's handler on the main thread. */
final class LocationOverlayHandler extends Handler {
    private final GpsLocationOverlay overlay;

    LocationOverlayHandler(GpsLocationOverlay overlay) {
        super(Looper.getMainLooper());
        this.overlay = overlay;
    }
}
