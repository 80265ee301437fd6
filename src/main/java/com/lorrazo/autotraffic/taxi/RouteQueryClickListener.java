/*
 * Search button handler: it hides the keyboard, sets queryRequested on the activity and starts the
 * controller's place lookup. The lookup gets the current city name, the text of both fields and
 * true as the last flag.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.ui.InputMethodHelper;

final class RouteQueryClickListener implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   RouteQueryClickListener(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View view) {
      InputMethodHelper.hideSoftInput(view);
      this.activity.queryRequested = true;
      // The text is read as typed, so an empty field passes an empty string, and the coordinate
      // tags are not read here.
      String startName = this.activity.startEdit.getText().toString();
      String endName = this.activity.endEdit.getText().toString();
      this.activity.taxiQuery.queryPlace(UserApp.getInstance().getCurCityName(), startName, endName, true);
   }
}
