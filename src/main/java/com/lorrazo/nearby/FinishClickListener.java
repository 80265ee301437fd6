/*
 * Finishes NearbyMapActivity on click, the same action as CloseClickListener, leaving the nearby
 * map screen.
 */
package com.lorrazo.nearby;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    FinishClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
