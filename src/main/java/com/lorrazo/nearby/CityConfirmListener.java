package com.lorrazo.nearby;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class CityConfirmListener implements DialogInterface.OnClickListener {
    final LocationCallback callback;
    private final String city;
    private final double lat;
    private final double lng;

    /**
     * LocationCallback passes longitude first, then latitude. They are forwarded in that same
     * order.
     */
    CityConfirmListener(LocationCallback callback, String city, double lat, double lng) {
        this.callback = callback;
        this.city = city;
        this.lat = lat;
        this.lng = lng;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Records the acceptance before switching to the stored city and coordinates.
        UserApp.getInstance().putCityInfo("locationConfirm", 1);
        callback.activity.loadCityListAndSwitch(city, lat, lng);
    }
}
