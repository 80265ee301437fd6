package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.UserApp;

import org.json.JSONObject;

/**
 * distance is captured when the request starts, so parsing keeps the figure the price was asked
 * for.
 */
final class RouteResultCallback implements TaxiPriceFetcher.PriceQueryListener {
  private final String distance;
  final TaxiCallMapActivity activity;

  RouteResultCallback(TaxiCallMapActivity activity, String distance) {
    this.activity = activity;
    this.distance = distance;
  }

  @Override
  public final void onQueryError(String message) {
    UserApp.showToastByApp(message);
  }

  @Override
  public final void onQuerySuccess(JSONObject json) {
    this.activity.currentPrice = this.activity.priceFetcher.parsePrice(json, this.distance);
    this.activity.showPriceInfo(this.activity.currentPrice);
  }
}
