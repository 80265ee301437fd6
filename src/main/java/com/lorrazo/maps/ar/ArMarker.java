/*
 * An immutable place record for the AR view, with degree coordinates and a label that the AR code
 * in this package reads directly.
 */
package com.lorrazo.maps.ar;

/** A place of the AR view: x (longitude) and y (latitude) in degrees, and its label. */
public final class ArMarker {
    final double x, y;
    final String label;

    public ArMarker(double x, double y, String label) {
        this.x = x;
        this.y = y;
        this.label = label;
    }
}
