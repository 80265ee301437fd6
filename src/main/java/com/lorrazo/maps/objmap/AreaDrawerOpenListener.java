/*
 * Switches the area button's image to outlayericon2 when the sliding drawer opens, the counterpart
 * of AreaDrawerCloseListener.
 */
package com.lorrazo.maps.objmap;

import android.widget.ImageButton;
import android.widget.SlidingDrawer;

import com.lorrazo.autotraffic_zs_taxi.R;

final class AreaDrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    private final ImageButton areaButton;
    AreaDrawerOpenListener(ImageButton areaButton) {
        this.areaButton = areaButton;
    }

    @Override
    public final void onDrawerOpened() {
        areaButton.setImageResource(R.drawable.outlayericon2);
    }
}
