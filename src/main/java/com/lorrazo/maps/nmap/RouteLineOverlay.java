/*
 * The constructor builds a single graphic, a two-point polyline from the plan's start to its end
 * with a blue line symbol of width 8, and hands it to the SDK graphics overlay. As a MapLayer it
 * joins and leaves the map through NmapMapView, and redraw only refreshes the map.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/** Draws a RoutePlan on the map as a blue line. */
public class RouteLineOverlay extends GraphicsOverlay implements MapLayer {
    public RouteLineOverlay(Context context, NmapMapView mapView, RoutePlan route) {
        super(mapView);
        Geometry line = new Geometry();
        line.setPolyLine(new GeoPoint[] {route.from, route.to});
        Symbol symbol = new Symbol();
        Symbol.Color color = symbol.new Color();
        color.blue = 255;
        // An alpha of 160 out of 255 leaves the line partly see-through.
        color.alpha = 160;
        symbol.setLineSymbol(color, 8);
        setData(new Graphic(line, symbol));
    }

    @Override
    public void attachTo(NmapMapView mapView) {
        mapView.addLayer(this);
    }

    @Override
    public void detachFrom(NmapMapView mapView) {
        mapView.removeLayer(this);
    }

    @Override
    public void redraw(NmapMapView mapView) {
        mapView.refresh();
    }
}
