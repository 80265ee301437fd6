/*
 * Opens the nearby screen's AR view when the button this listener is set on is tapped.
 */
package com.lorrazo.nearby;

import android.view.View;

final class ArViewClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    ArViewClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Opens the AR view through openArView.
        activity.openArView();
    }
}
