/*
 * Both the marker list and the sensor array are held by reference, so changes made elsewhere
 * appear at the next redraw.
 */
package com.lorrazo.maps.ar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.lorrazo.ba.util.MapUtils;

import java.util.List;

/**
 * Draws the places in front of the viewer over the camera picture. Entry 0 is the viewer; each
 * other place is drawn by its bearing from there against the azimuth sensorValues[0] (0 when
 * there are no readings yet), within a 60 degree field of view, farther places higher up.
 */
public final class PoiView extends View {
    private final List<ArMarker> markers;
    private final float[] sensorValues;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PoiView(Context context, List<ArMarker> markers, float[] sensorValues) {
        super(context);
        this.markers = markers;
        this.sensorValues = sensorValues;
        paint.setTextSize(28);
    }

    /** Degrees by which the place is right of the view's centre, from -180 to 180. */
    static double angleFromCentre(ArMarker me, ArMarker p, float azimuth) {
        // Initial great-circle bearing from the viewer to the place, in degrees clockwise from
        // north, from -180 to 180.
        double la1 = Math.toRadians(me.y), la2 = Math.toRadians(p.y), dx = Math.toRadians(p.x - me.x);
        double bearing = Math.toDegrees(Math.atan2(Math.sin(dx) * Math.cos(la2),
                Math.cos(la1) * Math.sin(la2) - Math.sin(la1) * Math.cos(la2) * Math.cos(dx)));
        // Java's % keeps the sign of the dividend, hence the +540 before the second %: with
        // bearing 10 and azimuth 350, (-340 + 540) % 360 - 180 gives 20, which is 20 degrees
        // right.
        return ((bearing - azimuth) % 360 + 540) % 360 - 180;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The list must hold at least the viewer, because an empty list throws here.
        ArMarker me = markers.get(0);
        float azimuth = sensorValues == null ? 0 : sensorValues[0];
        for (int i = 1; i < markers.size(); i++) {
            ArMarker p = markers.get(i);
            double angle = angleFromCentre(me, p, azimuth);
            if (Math.abs(angle) > 30)
                continue;
            double metres = MapUtils.getDistance(me.x, me.y, p.x, p.y);
            String text = p.label + " " + Math.round(metres) + "米";
            // An angle of -30 maps to the left edge, 0 to the centre and 30 to the right edge, and
            // the label is then centred on that spot.
            float x = (float) (getWidth() / 2 * (1 + angle / 30)) - paint.measureText(text) / 2;
            // Distances are clamped at 5000 m: 0 m sits at 80% of the height, 2500 m at 50%, and
            // 5000 m or more at 20%.
            float y = (float) (getHeight() * (0.8 - 0.6 * Math.min(metres, 5000) / 5000));
            paint.setColor(0xb0000000);
            canvas.drawRect(x - 8, y - 32, x + paint.measureText(text) + 8, y + 10, paint);
            paint.setColor(0xffffffff);
            canvas.drawText(text, x, y, paint);
        }
    }
}
