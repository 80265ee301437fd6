package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.UserApp;

/** Keeps the city the device is in (UserApp.setLocationCity) from a locate (LocationHelper.resume). */
final class LocationCityListener implements LocationHelper.LocationListener {
    @Override
    public void onLocated(double x, double y, String address, String city) {
        UserApp.getInstance().setLocationCity(city);
    }

    @Override
    public void onLocateCancelled() {
    }

    @Override
    public void onLocateFailed(String error) {
        UserApp.logDebug("locate: " + error);
    }
}
