/*
 * Stores each orientation reading in the activity and asks its POI view to redraw.
 */
package com.lorrazo.maps.objmap;

import android.hardware.SensorListener;

/** Keeps the latest orientation readings (azimuth first) and redraws the POI view with them. */
final class ArSensorListener implements SensorListener {
    private final ARMapActivity activity;

    ArSensorListener(ARMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSensorChanged(int sensor, float[] values) {
        // Copies in place when the lengths match, so anything holding the same array sees the new
        // values; otherwise the array is replaced with a clone.
        if (activity.sensorValues == null || activity.sensorValues.length != values.length)
            activity.sensorValues = values.clone();
        else
            System.arraycopy(values, 0, activity.sensorValues, 0, values.length);
        if (activity.poiView != null)
            activity.poiView.invalidate();
    }

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {
    }
}
