/*
 * Closes the POI list screen when its back button is tapped.
 */
package com.lorrazo.nearby;

import android.view.View;

final class PoiListBackListener implements View.OnClickListener {
    final PoiListActivity activity;

    PoiListBackListener(PoiListActivity pActivity) {
        activity = pActivity;
    }
    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
