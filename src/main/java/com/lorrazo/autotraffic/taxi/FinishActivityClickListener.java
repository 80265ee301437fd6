/*
 * Click handler that ends the TaxiCallListActivity it holds by calling finish on it; the clicked
 * view is ignored.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

final class FinishActivityClickListener implements View.OnClickListener {
   final TaxiCallListActivity activity;

   FinishActivityClickListener(TaxiCallListActivity taxicalllistactivity) {
      this.activity = taxicalllistactivity;
   }

   @Override
   public final void onClick(View view) {
      this.activity.finish();
   }
}
