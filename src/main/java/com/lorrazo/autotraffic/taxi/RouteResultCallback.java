package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.UserApp;

import org.json.JSONObject;

/**
 * cityCode is captured when the request starts, so parsing uses that city even if the current city
 * changes later.
 */
final class RouteResultCallback implements TaxiPriceFetcher.PriceQueryListener {
  private final String cityCode;
  final TaxiCallMapActivity activity;

  RouteResultCallback(TaxiCallMapActivity activity, String cityCode) {
    this.activity = activity;
    this.cityCode = cityCode;
  }

  @Override
  public final void onQueryError(String message) {
    UserApp.showToastByApp(message);
  }

  @Override
  public final void onQuerySuccess(JSONObject json) {
    ((TaxiCallMapActivity) this.activity).currentPrice = ((TaxiCallMapActivity) this.activity).priceFetcher.parsePrice(json, this.cityCode);
    ((TaxiCallMapActivity) this.activity).showPriceInfo(((TaxiCallMapActivity) this.activity).currentPrice);
  }
}
