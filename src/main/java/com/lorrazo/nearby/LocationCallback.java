/*
 * Receives location fixes for NearbyMapActivity and decides whether to recentre the map or change
 * the app's current city. Every callback clears the activity's locating flag, except a fix that
 * arrives after the map controller has stopped, which is ignored. A fix in another city, on an
 * automatic locate with switching enabled, leads to one of three outcomes chosen by the stored
 * locationConfirm value: a prompt through CityConfirmListener and CityCancelListener, an immediate
 * switch, or nothing.
 */
package com.lorrazo.nearby;


import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.maps.objmap.LocationHelper;

final class LocationCallback implements LocationHelper.LocationListener {
    final NearbyMapActivity activity;
    /**
     * When true, a valid fix always recentres the map and never offers a city switch.
     */
    private final boolean isManual;

    LocationCallback(NearbyMapActivity activity, boolean isManual) {
        this.activity = activity;
        this.isManual = isManual;
    }

    @Override
    public final void onLocated(double longitude, double latitude, String addr, String city) {
        // A fix after the map controller stops changes nothing, not even the locating flag.
        if (!activity.mapController.stopped) {
            activity.locating = false;
            activity.curLocAddr = addr;
            activity.curLocX = longitude;
            activity.curLocY = latitude;
            // The position and address are stored before this check. A fix with a zero coordinate
            // or a null address or city still updates the curLoc fields but neither recentres nor
            // switches.
            if (longitude == 0 || latitude == 0 || addr == null || city == null) {
                return;
            } else {
                final int canSwitchCity = ValueUtil.IntConverter.toInt(UserApp.getInstance().getCityInfo("APP_SETTINGS.CAN_SWITCH_CITY"));
                // The current city is matched as a substring, so a detected name such as "广州市"
                // that contains the current name "广州" counts as the same city.
                if (city != null && city.indexOf(UserApp.getInstance().getCurCityName()) == -1 && !isManual && canSwitchCity == 1) {
                    // The setting must exist as an Integer. CityConfirmListener stores 1 and
                    // CityCancelListener stores 2; only 0 (not asked yet) prompts.
                    final int locationConfirm = (Integer) UserApp.getInstance().getCityInfoObject("locationConfirm");
                    if (locationConfirm == 0) {
                        UserApp.showDialog(UserApp.newAlertBuilder(activity).setTitle("切换城市").setMessage("检测到你当前位置所在城市是“" + city + "”，是否要使“" +
                                city + "”成为当前城市？").setPositiveButton("是", new CityConfirmListener(this, city, longitude, latitude)).
                                setNegativeButton("否", new CityCancelListener(this)).create());
                    } else if (locationConfirm == 1) {
                        activity.loadCityListAndSwitch(city, longitude, latitude);
                        return;
                    }
                } else if (canSwitchCity == 1 || isManual) {
                    activity.centerOn(longitude, latitude);
                    return;
                }
            }
        }
    }

    @Override
    public final void onLocateCancelled() {
        // Cancel and failure both end the locate, as success does. Only cancel shows a toast.
        activity.locating = false;
        UserApp.showToastByApp("已取消定位操作");
    }

    @Override
    public final void onLocateFailed(String str) {
        activity.locating = false;
    }
}
