/*
 * Shows or hides the bottom panel on each click, using its visibility as the state and calling the
 * activity's onPanelOpened or onPanelClosed after each change.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

final class PanelToggleListener implements View.OnClickListener {
  final TaxiCallMapActivity activity;

  PanelToggleListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // Opening the panel also hides the drawer.
    if (this.activity.bottomLayout.getVisibility() == View.GONE) {
      this.activity.bottomLayout.setVisibility(View.VISIBLE);
      this.activity.drawer.setVisibility(View.GONE);
      this.activity.onPanelOpened();
    } else {
      // Closing does not bring the drawer back.
      this.activity.bottomLayout.setVisibility(View.GONE);
      this.activity.onPanelClosed();
    }
  }
}
