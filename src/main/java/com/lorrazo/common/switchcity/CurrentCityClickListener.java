/*
 * Handles a tap on the header row shown when only showExtraCity is on, reselecting the current
 * city name and code held by UserApp.
 */
package com.lorrazo.common.switchcity;

import android.view.View;
import android.widget.Toast;

import com.lorrazo.ba.net.UserApp;

final class CurrentCityClickListener implements View.OnClickListener {

    private CitySwitcher.CityListAdapter adapter;

    CurrentCityClickListener(CitySwitcher.CityListAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
		// Applies the same cvtId 610061 gate as the other row listeners, checked against UserApp's
		// current city name.
		if(String.valueOf(adapter.outer.activity.cvtId).equals("610061")){
            if(!"选择到达城市".equals(adapter.outer.title)){
                if (!CitySwitcher.isPopularCity(UserApp.getInstance().getCurCityName())) {
                    Toast.makeText(adapter.activity, "正在上线中，敬请期待..", Toast.LENGTH_LONG).show();
                    return;
                }
            }
		}
        // Passing the code as well makes selectCity require a matching CITY_CODE, not just a
        // matching name.
        adapter.outer.selectCity(UserApp.getInstance().getCurCityName(), UserApp.getInstance().getCurCityCode());
    }
}
