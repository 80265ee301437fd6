package com.lorrazo.autotraffic.taxi;

import android.view.View;

/**
 * Same toggle, but reads the tag from the clicked view. That view needs an initial "show" or
 * "hide" tag.
 */
final class PanelToggleViewListener implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   PanelToggleViewListener(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View v) {
      if (v.getTag().equals("show")) {
         v.setBackgroundResource(ResIds.DrawableIds.panelToggleHidden);
         v.setTag("hide");
         this.activity.panel.setVisibility(View.GONE);
      } else {
         v.setBackgroundResource(ResIds.DrawableIds.panelToggleShown);
         v.setTag("show");
         this.activity.panel.setVisibility(View.VISIBLE);
      }

   }
}
