/*
 * Starts a locate on the nearby map whenever its locate button is tapped.
 */
package com.lorrazo.nearby;

import android.view.View;

final class LocateClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    LocateClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Starts a locate with both flags set to true.
        activity.locate(true, true);
    }
}
