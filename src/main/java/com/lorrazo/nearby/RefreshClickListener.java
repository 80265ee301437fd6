package com.lorrazo.nearby;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    RefreshClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Starts a locate with both flags set to true.
        activity.locate(true, true);
    }
}
