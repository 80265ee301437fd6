/*
 * A Baidu GraphicsOverlay that draws a list of points as one red line and implements MapLayer, so
 * NmapMapView can attach, refresh and remove it. The whole route is a single Graphic set in the
 * constructor; detaching clears that graphic before the layer leaves the map.
 */
package com.lorrazo.maps.objmap;

import android.content.Context;

import com.baidu.mapapi.map.Geometry;
import com.baidu.mapapi.map.Graphic;
import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.Symbol;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.MapLayer;
import com.lorrazo.maps.nmap.NmapMapView;

import java.util.List;

//地图上路线Layer的封装类
public final class RouteOverlay extends GraphicsOverlay implements MapLayer
{
    protected Context context;
    protected NmapMapView mapView;
    protected List<GeoPoint2> points;
    /**
     * Draws the points as one polyline in list order. The Graphic is built once here, so later
     * changes to the list are not drawn.
     */
    public RouteOverlay(Context context, NmapMapView mapView, List<GeoPoint2> points)
    {
    	// GraphicsOverlay is built on the map view, so an NmapMapView must serve as a Baidu map
    	// view here.
    	super(mapView);
        this.context = context;
        this.mapView = mapView;
        this.points=points;
        //构建路线
        Geometry geometry=new Geometry();
        GeoPoint[] geoPoints=new GeoPoint[this.points.size()];
        // Each GeoPoint2 is stored directly as a GeoPoint, so GeoPoint2 is a GeoPoint subtype;
        // list order decides how the line runs.
        for (int i = 0; i < this.points.size(); i++)
        	geoPoints[i]=this.points.get(i);
        
        geometry.setPolyLine(geoPoints);
        //定义路线样式
        Symbol symbol = new Symbol();
        Symbol.Color color = symbol.new Color();
        color.red = 255;
        color.green = 0;
        color.blue = 0;
        // Alpha 126 of 255 makes the red line about half transparent; the width is 10.
        color.alpha = 126;
        symbol.setLineSymbol(color, 10);
        
        setData(new Graphic(geometry, symbol));
    }

    @Override
    public final void attachTo(NmapMapView mapView){
        // Only adds the layer, because the graphic already exists.
        mapView.addLayer(this);
    }

    @Override
    public final void redraw(NmapMapView mapView) {
        // Refreshes the whole map view, not just this layer.
        mapView.refresh();
    }

    @Override
    public final void detachFrom(NmapMapView mapView) {
    	// Clears the graphic before the layer is removed.
    	removeAll();
        mapView.removeLayer(this);
    }
}
