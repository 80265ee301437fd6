/*
 * Finishes NearbyMapActivity when the attached view is clicked, which closes the nearby map
 * screen.
 */
package com.lorrazo.nearby;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    CloseClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
