/*
 * Finishes the activity that owns the tapped view, which is found through the view's context
 * rather than a stored reference.
 */
package com.lorrazo.maps.objmap;

import android.app.Activity;
import android.view.View;

/** The map's list button: goes back to the list the places came from. */
final class ListClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ((Activity) v.getContext()).finish();
    }
}
