/*
 * Handles a tap on the located-city header row. Once a location city is known and the list has
 * loaded, it selects that city by name only, under the same cvtId 610061 restriction as the other
 * row listeners.
 */
package com.lorrazo.common.switchcity;

import android.view.View;
import android.widget.Toast;

import com.lorrazo.ba.net.UserApp;

final class LocateClickListener implements View.OnClickListener {

    private CitySwitcher.CityListAdapter adapter;

    LocateClickListener(CitySwitcher.CityListAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        String currentCity = UserApp.getInstance().getLocationCity();
        // Taps made while locating is still running, or before the list loads, are ignored without
        // feedback.
        if (!"".equals(currentCity) && currentCity!=null && adapter.outer.cityList !=null) {
            if (String.valueOf(adapter.outer.activity.cvtId).equals("610061")) {
                if(!"选择到达城市".equals(adapter.outer.title)){
                    if (!CitySwitcher.isPopularCity(UserApp.getInstance().getLocationCity())) {
                        Toast.makeText(adapter.activity, "正在上线中，敬请期待..", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            // A null code makes selectCity match on the name alone.
            adapter.outer.selectCity(UserApp.getInstance().getLocationCity(), null);
        }
    }
}
