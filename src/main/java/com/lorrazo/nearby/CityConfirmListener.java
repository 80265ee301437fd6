/*
 * Handles the "是" (yes) button of the city-switch prompt that LocationCallback shows. It carries
 * the detected city and the coordinates from when the prompt opened. It stores 1 under
 * locationConfirm, so later fixes switch without asking, then has the activity load the city list
 * and switch.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class CityConfirmListener implements DialogInterface.OnClickListener {
    final LocationCallback callback;
    private final String city;
    private final double lon;
    private final double lat;

    /**
     * lon and lat are the located longitude and latitude, in that order.
     */
    CityConfirmListener(LocationCallback callback, String city, double lon, double lat) {
        this.callback = callback;
        this.city = city;
        this.lon = lon;
        this.lat = lat;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Records the acceptance before switching to the stored city and coordinates.
        UserApp.getInstance().putCityInfo("locationConfirm", 1);
        callback.activity.loadCityListAndSwitch(city, lon, lat);
    }
}
