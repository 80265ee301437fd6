/*
 * After hiding the keyboard, opens the location source chooser for the end field with mode 2 and
 * records on the activity that the end is being chosen.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class SelectEndModeListener implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   SelectEndModeListener(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View view) {
      InputMethodHelper.hideSoftInput(view);
      // The location listeners treat any mode other than 1 as the end field.
      this.activity.taxiQuery.showLocationSourceDialog(2);
      this.activity.selectingEnd = true;
   }
}
