/*
 * Keeps one ImageView marker per PoiData in an insertion-ordered map that is rebuilt from the item
 * list. attachTo goes through NmapMapView.addLayer, which calls redraw to place every marker at
 * its item's point. A tap on a marker calls showPopup, which keeps at most one popup on the map.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mapapi.map.MapView;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A layer of places: one marker per item (its own icon, else the default marker); a tap on a
 * marker shows the item's popup at its point.
 */
public abstract class BasePoiOverlay implements MapLayer {
    public Context context;
    public NmapMapView mapView;
    protected List<PoiData> items;
    private final Drawable defaultMarker;
    private final Map<View, PoiData> markers = new LinkedHashMap<View, PoiData>();
    private View popup;

    public BasePoiOverlay(Context context, NmapMapView mapView, Drawable defaultMarker, List<PoiData> items) {
        this.context = context;
        this.mapView = mapView;
        this.defaultMarker = defaultMarker;
        this.items = items;
        rebuildItems();
    }

    /** The popup that a tap on the item's marker shows. */
    protected abstract PoiPopupView createPopup(PoiData item);

    /** Makes the markers again from the items; they show at the next redraw. */
    public void rebuildItems() {
        markers.clear();
        // Each click lambda captures its own item, so a tap opens the popup for that marker's
        // item.
        for (PoiData item : items) {
            ImageView marker = new ImageView(context);
            marker.setImageDrawable(item.getIcon() != null ? item.getIcon() : defaultMarker);
            marker.setOnClickListener(v -> showPopup(item));
            markers.put(marker, item);
        }
    }

    /** Removes every item and its marker. */
    public void clearItems() {
        removeViews();
        // This also empties the caller's list, because the constructor stores the list itself, not
        // a copy.
        items.clear();
        markers.clear();
    }

    /** Shows the item's popup at its point, in place of the one shown before. */
    public void showPopup(PoiData item) {
        if (popup != null)
            mapView.removeOverlayView(popup);
        // Subclasses are asked for a popup only here, on a tap, and never while the overlay is
        // being built.
        popup = createPopup(item).getRoot();
        mapView.addOverlayView(popup, item.getPoint());
    }

    private void removeViews() {
        for (View marker : markers.keySet())
            mapView.removeView(marker);
        if (popup != null)
            mapView.removeOverlayView(popup);
        popup = null;
    }

    @Override
    public void attachTo(NmapMapView mapView) {
        mapView.addLayer(this);
    }

    @Override
    public void detachFrom(NmapMapView mapView) {
        // removeLayer calls detachFrom again only if the layer was still listed; that second call
        // finds it gone, so the round trip ends there.
        removeViews();
        mapView.removeLayer(this);
    }

    @Override
    public void redraw(NmapMapView mapView) {
        for (Map.Entry<View, PoiData> e : markers.entrySet()) {
            // A view can have only one parent, so each marker is removed before it is added again
            // at its point.
            mapView.removeView(e.getKey());
            mapView.addView(e.getKey(), new MapView.LayoutParams(e.getValue().getPoint()));
        }
    }
}
