/*
 * Flips the price mode between day (0) and evening (1), keeping the current mode in the clicked
 * view's tag and background, then redraws currentPrice under the new mode.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.autotraffic_zs_taxi.R;
import android.view.View;

final class DayNightToggleListener implements View.OnClickListener {
  final TaxiCallMapActivity activity;

  DayNightToggleListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    // The tag must be non-null; any value besides day returns to day.
    if (v.getTag().equals("day")) {
      v.setBackgroundResource(R.drawable.taxi_evening);
      v.setTag("evening");
      this.activity.priceMode = 1;
    } else {
      v.setBackgroundResource(R.drawable.taxi_day);
      v.setTag("day");
      this.activity.priceMode = 0;
    }

    this.activity.showPriceInfo(this.activity.currentPrice);
  }
}
