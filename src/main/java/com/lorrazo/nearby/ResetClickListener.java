package com.lorrazo.nearby;

import android.view.View;

final class ResetClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    ResetClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Resets the map controller's location layer.
        activity.mapController.locationLayer.reset();
    }
}
