package com.lorrazo.nearby;

import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.ui.InputMethodHelper;
import com.lorrazo.maps.nmap.GeoPoint2;

final class SearchClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    SearchClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        InputMethodHelper.hideSoftInput(v);
        // MapSearchTextWatcher sets the tag to "speech" for empty text. In that mode, with a helper
        // class present, the click requests a location instead of searching.
        if (!"search".equals(activity.searchButton.getTag()) && UserApp.getInstance().hasHelperClass()) {
            activity.requestLocation();
            return;
        }

        if ("0".equals(activity.canSearchPois)) {
            String str = activity.searchText.getText().toString().trim();
            if (activity.selectionState == null)
                activity.selectionState = new RouteSearchHelper(activity);
            activity.selectionState.searchRoute(str);
        } else {
            GeoPoint2 mapPoint = activity.mapController.mapView.getMapCenter();
            // E6 values are divided by 1,000,000, so 116397000 becomes 116.397.
            double d1 = ((double) mapPoint.getLongitudeE6() * 1.0) / 1000000;
            double d2 = ((double) mapPoint.getLatitudeE6() * 1.0) / 1000000;
            activity.searchNearbyAt("search", d1, d2);
        }
        return;
    }
}
