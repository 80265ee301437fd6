/*
 * Stand-in for the Baidu map SDK's MapView (a map renderer that can't be had): a plain view group
 * with a plain background around a centre at a zoom level. It draws its overlays and places its
 * child views (bottom centre at their point) by geo point.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {
    protected GeoPoint center = new GeoPoint(0, 0);
    protected int zoom = 12;
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    /** Layout parameters of a child view placed at a geo point. */
    public static class LayoutParams extends ViewGroup.LayoutParams {
        public GeoPoint point;

        public LayoutParams(GeoPoint point) {
            super(WRAP_CONTENT, WRAP_CONTENT);
            this.point = point;
        }
    }

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    /** Redraws the overlays and places the child views again. */
    public void refresh() {
        requestLayout();
        invalidate();
    }

    /**
     * Latitude gets the same pixels per degree as longitude here, a flat projection, whereas the
     * SDK's map uses a Mercator-based projection that stretches latitude away from the equator.
     */
    protected double pixelsPerDegree() {
        return 256 * Math.pow(2, zoom) / 360;
    }

    double pixelsPerMetre() {
        return pixelsPerDegree() / 111320;
    }

    public Point toPixels(GeoPoint p) {
        double s = pixelsPerDegree();
        return new Point((int) Math.round(getWidth() / 2 + (p.getLongitudeE6() - center.getLongitudeE6()) / 1e6 * s),
                (int) Math.round(getHeight() / 2 - (p.getLatitudeE6() - center.getLatitudeE6()) / 1e6 * s));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
            Point p = new Point(w / 2, h);
            if (c.getLayoutParams() instanceof LayoutParams)
                p = toPixels(((LayoutParams) c.getLayoutParams()).point);
            c.layout(p.x - w / 2, p.y - h, p.x - w / 2 + w, p.y);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(0xffe8e4d8);
        for (Overlay o : overlays)
            o.draw(canvas, this);
        super.dispatchDraw(canvas);
    }
}
