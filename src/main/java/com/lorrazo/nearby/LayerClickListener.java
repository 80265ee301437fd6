/*
 * Opens the nearby map's layer menu on tap; the map controller must be initialised first, since
 * layerMenu is created in its init.
 */
package com.lorrazo.nearby;

import android.view.View;

final class LayerClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    LayerClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Opens the map's layer menu, as the layer button of the common map does.
        activity.mapController.layerMenu.handleClick();
    }
}
