/*
 * Searches around the selected map point after converting its microdegree coordinates to degrees.
 * It uses "search" mode when the search button's tag is "search" and "map" mode otherwise.
 */
package com.lorrazo.nearby;

import android.view.View;

final class QueryClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    QueryClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // selectedPoint must be non-null when this runs.
        double longitude = activity.selectedPoint.getLongitudeE6() / 1000000.0;
        double latitude = activity.selectedPoint.getLatitudeE6() / 1000000.0;
        if ("search".equals(activity.searchButton.getTag())) {
            activity.searchNearbyAt("search", longitude, latitude);
        } else {
            activity.searchNearbyAt("map", longitude, latitude);
        }
        return;
    }
}
