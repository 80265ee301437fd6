/*
 * Receives results from the LocationHelper started by CitySwitcher.startLocating. It writes them
 * into UserApp's location city and into the header view owner.locationView, which may still be
 * null if the header has not been drawn. Every callback does nothing unless owner.locator is set.
 */
package com.lorrazo.common.switchcity;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.objmap.LocationHelper;

import java.util.Map;

final class LocateCallback implements LocationHelper.LocationListener {

    private CitySwitcher owner;

    LocateCallback(CitySwitcher owner){
        this.owner = owner;
    }
    
    @Override
    // The locator gives (x, y, address, city); the city (4th) is what is matched below.
    public void onLocated(double x, double y, String address, String cityName) {
        if (owner.locator != null){
            // An empty city name counts as a failure, and UserApp's location city is left
            // unchanged.
            if (cityName==null || cityName.length()==0){
                if(owner.locationView != null)
                owner.locationView.setText("定位失败");
            } else{
                // If the city list has not loaded yet, the result is dropped.
                if (owner.cityList!=null) {
                    cityName = cityName.trim();
                    boolean bFound = false;
                    for (Map<String,String> city : owner.cityList){
                        // A match can be on CITY_CODE, the plain NAME, or NAME plus 市; for
                        // example, a located '广州市' matches the row '广州', and the row's NAME is
                        // stored rather than the located text.
                        if (cityName.equals(city.get("CITY_CODE")) || cityName.equals(city.get("NAME")) || cityName.equals(city.get("NAME")+"市")){
                            UserApp.getInstance().setLocationCity(city.get("NAME"));
                            if(owner.locationView != null)
                            owner.locationView.setText(UserApp.getInstance().getLocationCity());
                            bFound = true;
                            break;
                        }
                    }
                    // An unmatched name is still stored trimmed, so the header shows it even
                    // though selectCity finds no row for it.
                    if (!bFound){
                        UserApp.getInstance().setLocationCity(cityName);
                        if(owner.locationView != null)
                        owner.locationView.setText(cityName);
                    }
                }
            }
        }
    }

    @Override
    public void onLocateCancelled() {
        if (owner.locator != null && owner.locationView != null)
            owner.locationView.setText("已取消定位");
    }

    @Override
    public void onLocateFailed(String errMsg) {
        if (owner.locator != null){
            if(owner.locationView != null)
            owner.locationView.setText("定位出错");
            UserApp.showToast(owner.activity, errMsg);
        }
    }
}
