package com.lorrazo.autotraffic.taxi;

import android.view.View;

/**
 * Clear button for the start field: it empties startEdit, drops its tag and puts focus back on the
 * field for new input.
 */
final class ClearStartClickListener implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   ClearStartClickListener(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View v) {
      this.activity.startEdit.setText(null);
      // The tag holds the "x,y" coordinates from an earlier pick, so it is cleared along with the
      // text.
      this.activity.startEdit.setTag(null);
      this.activity.startEdit.requestFocus();
   }
}
