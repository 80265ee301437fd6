/*
 * Handles the search button of the map screen. After hiding the keyboard it does one of three
 * things: it starts voice input, runs a route search with the trimmed text when canSearchPois is
 * "0", or searches nearby around the map centre.
 */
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
        // class present, the click starts voice input instead of searching.
        if (!"search".equals(activity.searchButton.getTag()) && UserApp.getInstance().hasHelperClass()) {
            activity.startVoiceInput();
            return;
        }

        // Without a helper class, a click in speech mode falls through to here and searches with
        // the current text.
        if ("0".equals(activity.canSearchPois)) {
            String route = activity.searchText.getText().toString().trim();
            // The route helper is created on first use and kept on the activity for later clicks.
            if (activity.routeSearchHelper == null)
                activity.routeSearchHelper = new RouteSearchHelper(activity);
            activity.routeSearchHelper.searchRoute(route);
        } else {
            // The map centre, not a selected point, is the search origin. Its microdegrees are
            // divided by 1,000,000 to get degrees.
            GeoPoint2 mapPoint = activity.mapController.mapView.getMapCenter();
            double lon = mapPoint.getLongitudeE6() / 1000000.0;
            double lat = mapPoint.getLatitudeE6() / 1000000.0;
            activity.searchNearbyAt("search", lon, lat);
        }
        return;
    }
}
