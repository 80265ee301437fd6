/*
 * Layers call addLayer and removeLayer from their own attach and detach methods, and addLayer
 * calls their redraw in turn. Layers that are Overlay instances also go into the SDK overlay list.
 * Changes to zoom, centre and layers end with refresh.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's map view: centre and zoom, the last touch point, views placed at points (popups) and
 * layers.
 */
public class NmapMapView extends MapView {
    private final List<MapLayer> layers = new ArrayList<MapLayer>();
    private final List<View> overlayViews = new ArrayList<View>();
    private final Point lastTouch = new Point();

    public NmapMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getZoom() {
        return zoom;
    }

    /** Levels run from 3 to the max; a level below 3 (none, such as a taxi's category) keeps the zoom. */
    public void setZoom(int zoom) {
        if (zoom < 3) return;
        // A request of 20 is clamped to 18.
        this.zoom = Math.min(zoom, getMaxZoom());
        refresh();
    }

    public int getMaxZoom() {
        return 18;
    }

    public void setCenter(GeoPoint2 point) {
        center = point;
        refresh();
    }

    /** Moves the centre to the point (the stand-in does not animate). */
    public void animateTo(GeoPoint2 point) {
        setCenter(point);
    }

    public GeoPoint2 getMapCenter() {
        // Builds a fresh GeoPoint2 on each call with the int (E6) constructor, longitude first.
        return new GeoPoint2(center.getLongitudeE6(), center.getLatitudeE6());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Recorded for every event, moves included, before the map handles it.
        lastTouch.set((int) event.getX(), (int) event.getY());
        return super.dispatchTouchEvent(event);
    }

    public Point getLastTouchPoint() {
        // The same Point object is returned each time and changes with the next touch, so copy it
        // to keep a value.
        return lastTouch;
    }

    /** The map point under the pixel (x, y) of this view. */
    public GeoPoint2 fromPixels(int x, int y) {
        double s = pixelsPerDegree();
        // Linear around the centre: with centre (116, 39), a 480x800 view and 1000 pixels per
        // degree, pixel (340, 300) gives (116.1, 39.1); y is subtracted because screen y grows
        // downward.
        return new GeoPoint2(center.getLongitudeE6() / 1e6 + (x - getWidth() / 2) / s,
                center.getLatitudeE6() / 1e6 - (y - getHeight() / 2) / s);
    }

    /** Shows the view with its bottom centre at the point. */
    public void addOverlayView(View view, GeoPoint2 point) {
        addView(view, new MapView.LayoutParams(point));
        overlayViews.add(view);
    }

    public void removeOverlayView(View view) {
        removeView(view);
        overlayViews.remove(view);
    }

    public void clearOverlayViews() {
        for (View v : overlayViews)
            removeView(v);
        overlayViews.clear();
    }

    /** Shows the layer (once) and lets it draw itself. */
    public void addLayer(MapLayer layer) {
        // The contains check keeps a layer from being listed twice, yet redraw still runs on every
        // call.
        if (!layers.contains(layer)) {
            layers.add(layer);
            if (layer instanceof Overlay)
                getOverlays().add((Overlay) layer);
        }
        layer.redraw(this);
        refresh();
    }

    /** Hides the layer and what it shows (its detachFrom). */
    public void removeLayer(MapLayer layer) {
        // detachFrom runs only for a layer that was listed, which ends the loop with detachFrom
        // methods that call removeLayer back.
        if (layers.remove(layer))
            layer.detachFrom(this);
        if (layer instanceof Overlay)
            getOverlays().remove(layer);
        refresh();
    }
}
