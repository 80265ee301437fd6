/*
 * After hiding the keyboard, opens the location source chooser for the start field with mode 1 and
 * records on the activity that the start is not being chosen.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class SelectStartModeListener implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   SelectStartModeListener(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View view) {
      InputMethodHelper.hideSoftInput(view);
      // Mode 1 is the only value the location listeners map to startEdit.
      this.activity.taxiQuery.showLocationSourceDialog(1);
      this.activity.selectingEnd = false;
   }
}
