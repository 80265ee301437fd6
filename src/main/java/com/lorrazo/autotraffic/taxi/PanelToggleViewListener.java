/*
 * Toggle for the activity's bottom panel that keeps its state in the clicked view's tag. The tag
 * "show" hides the panel and sets "hide"; any other tag shows the panel again and sets "show".
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.autotraffic_zs_taxi.R;
import android.view.View;

final class PanelToggleViewListener implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   PanelToggleViewListener(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View v) {
      // The view must carry a non-null tag before the first click, or getTag().equals throws a
      // NullPointerException.
      if (v.getTag().equals("show")) {
         v.setBackgroundResource(R.drawable.switchtag_down);
         v.setTag("hide");
         this.activity.bottomLayout.setVisibility(View.GONE);
      } else {
         v.setBackgroundResource(R.drawable.arrow_up);
         v.setTag("show");
         this.activity.bottomLayout.setVisibility(View.VISIBLE);
      }

   }
}
