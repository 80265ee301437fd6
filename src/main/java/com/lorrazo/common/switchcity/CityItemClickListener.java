/*
 * Handles a tap on one city row of CitySwitcher.CityListAdapter by passing that row's NAME and
 * CITY_CODE to CitySwitcher.selectCity.
 */
package com.lorrazo.common.switchcity;

import android.view.View;
import android.widget.Toast;

import java.util.Map;

final class CityItemClickListener implements View.OnClickListener {

    private final Map city;
    private CitySwitcher.CityListAdapter adapter;

    CityItemClickListener(CitySwitcher.CityListAdapter adapter, Map city){
        this.adapter = adapter;
        this.city = city;
    }

    @Override
    public void onClick(View view) {
		// When cvtId is 610061 and the title is not the arrival-city title, only names in
		// CitySwitcher.popularCities can be chosen; other names get a toast and selectCity is not
		// called.
		if(String.valueOf(adapter.outer.activity.cvtId).equals("610061")){
            if(!"选择到达城市".equals(adapter.outer.title)){
                if (!CitySwitcher.isPopularCity((String) city.get("NAME"))) {
                    Toast.makeText(adapter.activity, "正在上线中，敬请期待..", Toast.LENGTH_LONG).show();
                    return;
                }
            }
		}
        adapter.outer.selectCity((String) city.get("NAME"), (String) city.get("CITY_CODE"));
    }
}
