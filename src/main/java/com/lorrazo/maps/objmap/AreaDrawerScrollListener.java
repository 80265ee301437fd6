/*
 * A drawer scroll listener whose start and end callbacks do nothing, so dragging triggers no work.
 */
package com.lorrazo.maps.objmap;

import android.widget.SlidingDrawer;

/** The area drawer needs nothing done while it is dragged. */
final class AreaDrawerScrollListener implements SlidingDrawer.OnDrawerScrollListener {
    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollEnded() {
    }
}
