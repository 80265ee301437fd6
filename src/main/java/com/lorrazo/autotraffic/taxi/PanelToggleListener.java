package com.lorrazo.autotraffic.taxi;

import android.view.View;

final class PanelToggleListener implements View.OnClickListener {
  final TaxiCallMapActivity activity;

  PanelToggleListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // 8 is View.GONE and 0 is View.VISIBLE. Opening the panel also hides the drawer.
    if (this.activity.bottomLayout.getVisibility() == 8) {
      this.activity.bottomLayout.setVisibility(0);
      this.activity.drawer.setVisibility(8);
      this.activity.onPanelOpened();
    } else {
      this.activity.bottomLayout.setVisibility(8);
      this.activity.onPanelClosed();
    }
  }
}
