/*
 * Clear button for the destination field: it empties endEdit, drops its tag and puts focus back on
 * the field for new input.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

final class ClearEndClickListener implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   ClearEndClickListener(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View v) {
      this.activity.endEdit.setText(null);
      // The tag holds the "x,y" coordinates that the location listeners store, so clearing it
      // keeps an earlier pick from staying attached to new text.
      this.activity.endEdit.setTag(null);
      this.activity.endEdit.requestFocus();
   }
}
