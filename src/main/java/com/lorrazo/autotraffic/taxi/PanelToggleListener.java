package com.lorrazo.autotraffic.taxi;

import android.view.View;

final class PanelToggleListener implements View.OnClickListener {
  final TaxiCallMapActivity activity;

  PanelToggleListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // 8 is View.GONE and 0 is View.VISIBLE. Opening the panel also hides menuView.
    if (((TaxiCallMapActivity) this.activity).panel.getVisibility() == 8) {
      ((TaxiCallMapActivity) this.activity).panel.setVisibility(0);
      this.activity.menuView.setVisibility(8);
      this.activity.showPanel();
    } else {
      ((TaxiCallMapActivity) this.activity).panel.setVisibility(8);
      this.activity.hidePanel();
    }
  }
}
