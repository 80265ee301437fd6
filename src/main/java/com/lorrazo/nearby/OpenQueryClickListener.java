/*
 * Opens NearbyQueryActivity for the current map centre, passing longitude as x and latitude as y
 * in degrees.
 */
package com.lorrazo.nearby;

import android.content.Intent;
import android.view.View;

import com.lorrazo.maps.nmap.GeoPoint2;

final class OpenQueryClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    OpenQueryClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, NearbyQueryActivity.class);
        GeoPoint2 center = activity.mapController.mapView.getMapCenter();
        if (center != null) {
            // The centre is held in microdegrees, so dividing by 1,000,000 gives degrees:
            // 116397000 becomes 116.397. With no centre, nothing opens.
            double longitude = center.getLongitudeE6() / 1000000.0;
            double latitude = center.getLatitudeE6() / 1000000.0;
            intent.putExtra("x", longitude);
            intent.putExtra("y", latitude);
            activity.startActivity(intent);
        }
    }
}
