/* Stand-in for the Baidu map SDK's MyLocationOverlay: draws the located point as a dot with its
 * accuracy circle, and the heading while the compass is on. */
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MyLocationOverlay extends Overlay {
    private final MapView mapView;
    private LocationData data;
    private boolean compass;

    public MyLocationOverlay(MapView mapView) {
        this.mapView = mapView;
    }

    public void setData(LocationData data) {
        this.data = data;
        mapView.invalidate();
    }

    public void enableCompass() {
        compass = true;
    }

    public void disableCompass() {
        compass = false;
    }

    @Override
    protected void draw(Canvas canvas, MapView v) {
        if (data == null || (data.latitude == 0 && data.longitude == 0))
            return;
        Point p = v.toPixels(new GeoPoint((int) (data.latitude * 1e6), (int) (data.longitude * 1e6)));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0x402060ff);
        canvas.drawCircle(p.x, p.y, (float) (data.accuracy * v.pixelsPerMetre()), paint);
        paint.setColor(0xff2060ff);
        canvas.drawCircle(p.x, p.y, 8, paint);
        if (compass) {
            double a = Math.toRadians(data.direction);
            paint.setStrokeWidth(3);
            canvas.drawLine(p.x, p.y, (float) (p.x + 24 * Math.sin(a)), (float) (p.y - 24 * Math.cos(a)), paint);
        }
    }
}
