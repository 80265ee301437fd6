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
    UserApp.showMessage(message);
  }

  @Override
  public final void onQuerySuccess(JSONObject json) {
    ((TaxiCallMapActivity) this.activity).priceInfo = ((TaxiCallMapActivity) this.activity).priceFetcher.parsePrice(json, this.cityCode);
    ((TaxiCallMapActivity) this.activity).showPrice(((TaxiCallMapActivity) this.activity).priceInfo);
  }
}
