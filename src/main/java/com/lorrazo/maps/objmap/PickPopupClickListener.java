/*
 * Hands the activity's picked point to convertAndReturn when the pick popup is tapped.
 */
package com.lorrazo.maps.objmap;

import android.view.View;

/** A tap on the pick popup returns the picked point. */
final class PickPopupClickListener implements View.OnClickListener {
    private final SelectMapPointActivity activity;

    PickPopupClickListener(SelectMapPointActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // pickedPoint is read at tap time, so the latest pick is the one used.
        activity.convertAndReturn(activity.pickedPoint);
    }
}
