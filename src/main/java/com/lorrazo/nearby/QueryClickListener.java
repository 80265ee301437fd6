package com.lorrazo.nearby;

import android.view.View;

final class QueryClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    QueryClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // selectedPoint must be non-null here. E6 values are scaled by 1,000,000.
        double latitude = ((double) activity.selectedPoint.getLongitudeE6() * 1.0) / 1000000;
        double longitude = ((double) activity.selectedPoint.getLatitudeE6() * 1.0) / 1000000;
        // The mode follows the search button tag: "search" when text is entered, otherwise "map".
        if ("search".equals(activity.searchButton.getTag())) {
            activity.searchNearbyAt("search", latitude, longitude);
        } else {
            activity.searchNearbyAt("map", latitude, longitude);
        }
        return;
    }
}
