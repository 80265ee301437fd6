/*
 * Switches the area button's image back to outlayericon when the sliding drawer closes;
 * AreaDrawerOpenListener sets the other image on open.
 */
package com.lorrazo.maps.objmap;

import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import com.lorrazo.autotraffic_zs_taxi.R;

final class AreaDrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    private final ImageButton areaButton;
    AreaDrawerCloseListener(ImageButton areaButton) {
        this.areaButton = areaButton;
    }

    @Override
    public final void onDrawerClosed() {
        areaButton.setImageResource(R.drawable.outlayericon);
    }
}
