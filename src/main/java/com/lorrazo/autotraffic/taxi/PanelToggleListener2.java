package com.lorrazo.autotraffic.taxi;

import android.view.View;

/**
 * Toggles the panel through the toggle button's tag, "show" or "hide". The tag must be set
 * beforehand or getTag().equals throws NullPointerException.
 */
final class PanelToggleListener2 implements View.OnClickListener {
   final TaxiCallMapActivity activity;

   PanelToggleListener2(TaxiCallMapActivity taxicallmapactivity) {
      this.activity = taxicallmapactivity;
   }

   @Override
   public final void onClick(View v) {
      if (this.activity.panelToggle.getTag().equals("show")) {
         this.activity.panelToggle.setBackgroundResource(ResIds.DrawableIds.panelToggleHidden);
         this.activity.panelToggle.setTag("hide");
         this.activity.panel.setVisibility(View.GONE);
      } else {
         this.activity.panelToggle.setBackgroundResource(ResIds.DrawableIds.panelToggleShown);
         this.activity.panelToggle.setTag("show");
         this.activity.panel.setVisibility(View.VISIBLE);
      }

   }
}
