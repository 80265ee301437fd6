/*
 * NmapMapView.addLayer calls redraw, and removeLayer calls detachFrom for a listed layer.
 */
package com.lorrazo.maps.nmap;

/** Something shown on an NmapMapView: it adds itself, draws itself and removes itself. */
public interface MapLayer {
    void attachTo(NmapMapView mapView);

    void detachFrom(NmapMapView mapView);

    void redraw(NmapMapView mapView);
}
