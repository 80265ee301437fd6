/*
 * Receives the outcome of the network fetch that CitySwitcher.loadCityList starts. Cancellation
 * and errors become toasts on the owner's activity. A successful load stores, decorates and shows
 * the list, then starts locating if that is enabled, which repeats the cache-hit path of
 * loadCityList.
 */
package com.lorrazo.common.switchcity;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class CityDataListener implements CtDataLoader.OnCtDataEvent {

    private CitySwitcher owner;

    CityDataListener(CitySwitcher owner){
        this.owner = owner;
    }

    @Override
    public void afterFetchData() {

    }

    @Override
    public void onDataCanceled() {
        UserApp.showToast(owner.activity, "操作被中止");
    }

    @Override
    public void onDataError(String errMsg) {
        UserApp.showToast(owner.activity, errMsg);
    }

    @Override
    public void onDataLoaded(CtDataLoader loader) {
        owner.cityList = owner.dataLoader.getCurrentDataListSS();
        owner.decorateCities(owner.cityList);
        owner.activity.showCityList(owner.cityList);
        if (owner.activity.showLocationCity) owner.startLocating();
    }
}
