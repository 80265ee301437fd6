/*
 * Geocoder callback for a point picked on the map: fills the start or end text box with the area
 * name and stores the picked coordinates in that box's tag, which TaxiCallQuery.queryPlace reads
 * to skip the place search.
 */
package com.lorrazo.autotraffic.taxi;

import android.widget.EditText;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.objmap.AddressFinder;

final class MapPointSelectListener implements AddressFinder.GeoCoderListener {
  private final String pointKey;
  private final TaxiCallMapActivity mapActivity;
  private final double latitude;
  private final double longitude;
  final TaxiCallMapActivity activity;

  MapPointSelectListener(TaxiCallMapActivity activity, String pointKey, TaxiCallMapActivity mapActivity, double latitude, double longitude) {
    this.activity = activity;
    this.pointKey = pointKey;
    this.mapActivity = mapActivity;
    this.latitude = latitude;
    this.longitude = longitude;
  }

  @Override
  public final void onAddressResult(String longName, String adminArea, String subLocality) {
    EditText editText;
    // Any key other than startPoint writes to the end box.
    if (this.pointKey.equals("startPoint"))
      editText = this.mapActivity.startEdit;
    else {
      editText = this.mapActivity.endEdit;
    }
    editText.setText(adminArea);
    // The tag is latitude, comma, longitude; for 31.3 and 120.6 it becomes "31.3,120.6", which
    // queryPlace splits at the first comma.
    editText.setTag(Double.toString(this.latitude) + "," + Double.toString(this.longitude));
    editText.setSelection(editText.getText().length());
  }

  @Override
  public final void onCancelled() {
    UserApp.showToast(this.mapActivity, "操作已中止");
  }

  @Override
  public final void onFailed(String errorMsg) {
    UserApp.showToast(this.mapActivity, errorMsg);
  }
}
