/* Stand-in for the Baidu map SDK's GraphicsOverlay: draws its graphics as lines. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class GraphicsOverlay extends Overlay {
    private final MapView mapView;
    private final List<Graphic> graphics = new ArrayList<Graphic>();

    public GraphicsOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(Graphic graphic) {
        graphics.add(graphic);
        mapView.invalidate();
    }

    public void removeAll() {
        graphics.clear();
        mapView.invalidate();
    }

    @Override
    protected void draw(Canvas canvas, MapView v) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Graphic g : graphics) {
            Symbol.Color c = g.symbol.color;
            paint.setARGB(c.alpha, c.red, c.green, c.blue);
            paint.setStrokeWidth(g.symbol.width);
            for (int i = 1; i < g.geometry.points.length; i++) {
                Point a = v.toPixels(g.geometry.points[i - 1]);
                Point b = v.toPixels(g.geometry.points[i]);
                canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            }
        }
    }
}
