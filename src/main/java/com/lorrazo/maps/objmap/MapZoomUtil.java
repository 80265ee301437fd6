/*
 * Always answers false, so callers never shift zoom levels for this map view.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.maps.nmap.NmapMapView;

final class MapZoomUtil {
    /** Whether the view's zoom levels are one step below the area list's; the nmap view's are not. */
    static boolean needsZoomOffset(NmapMapView mapView) {
        return false;
    }
}
