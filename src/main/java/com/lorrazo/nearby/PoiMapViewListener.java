/*
 * Opens the map screen for a tapped POI in the result list. The list shares its data through the
 * app's city info rather than through the intent: it stores a copy of every loaded result and the
 * tapped row's position there, then starts NearbyMapActivity for a result and passes only a focus
 * id.
 */
package com.lorrazo.nearby;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.maps.objmap.PoiInfo;

import java.util.ArrayList;

final class PoiMapViewListener implements View.OnClickListener {
    final PoiListActivity.PoiResultAdapter holder;
    private final PoiInfo poi;
    private final int position;

    PoiMapViewListener(PoiListActivity.PoiResultAdapter pHolder, PoiInfo poi, int position) {
        holder = pHolder;
        this.poi = poi;
        this.position = position;
    }
    @Override
    public final void onClick(View v) {
        {
            try {
                // A latitude of zero means no map position, so nothing happens. A latitude that
                // cannot be converted shows a toast instead.
                if (ValueUtil.toDouble(poi.getLat()) == 0) return;
            } catch (Exception e) {
                UserApp.showToast(holder.activity, "当前城市不支持显示地图位置");
                return;
            }
            // A new list holds the current items, so later changes to the adapter's list do not
            // alter what was stored.
            ArrayList<PoiInfo> poiObjs = new ArrayList<PoiInfo>();
            poiObjs.addAll(holder.items);
            UserApp.getInstance().putCityInfo("POI_INFO_DATA_LIST", poiObjs);
            UserApp.getInstance().putCityInfo("POI_INFO_DATA_SELECTED",
                    Integer.valueOf(position));

            Bundle bundle = new Bundle();
            // The focus id is the POI's type and name joined by a colon.
            String mapFocusPoiId = "" + poi.getType() + ":" + poi.getName();
            bundle.putString("focusPoiId", mapFocusPoiId);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(v.getContext(), NearbyMapActivity.class);
            // The view's context must be an Activity for the result request; any other context
            // fails this cast.
            Activity activity = (Activity) v.getContext();
            activity.startActivityForResult(intent, PoiListActivity.requestCode);
        }
    }
}
