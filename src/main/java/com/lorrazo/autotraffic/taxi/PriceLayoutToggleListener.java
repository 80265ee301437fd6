/*
 * Shows or hides TaxiCallMapActivity's bottomLayout on each tap, keeping panelToggleButton's tag
 * and image in step with that state.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.autotraffic_zs_taxi.R;
import android.view.View;

/**
 * Toggles the panel through the toggle button's tag, "show" or "hide". The tag must be set
 * beforehand or getTag().equals throws NullPointerException.
 */
final class PriceLayoutToggleListener implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   PriceLayoutToggleListener(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View v) {
      // The tag names the current state: "show" turns into hidden with the down image, and any
      // other tag value, "hide" included, turns into shown with the up image.
      if (this.activity.panelToggleButton.getTag().equals("show")) {
         this.activity.panelToggleButton.setBackgroundResource(R.drawable.switchtag_down);
         this.activity.panelToggleButton.setTag("hide");
         this.activity.bottomLayout.setVisibility(View.GONE);
      } else {
         this.activity.panelToggleButton.setBackgroundResource(R.drawable.arrow_up);
         this.activity.panelToggleButton.setTag("show");
         this.activity.bottomLayout.setVisibility(View.VISIBLE);
      }

   }
}
