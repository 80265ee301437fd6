package com.lorrazo.maps.objmap;

/**
 * 刷新地图的操作
 */
final class SelectPointRefreshRunnable implements Runnable {
	private SelectMapPointActivity activity;

	SelectPointRefreshRunnable(SelectMapPointActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
        // Redraws the map once per posting of this runnable.
        activity.mapController.mapView.refresh();
    }
}
