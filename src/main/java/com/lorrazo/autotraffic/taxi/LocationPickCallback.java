/*
 * Receives a located point for the start field (mode 1) or the end field (any other mode). It
 * writes the place name, or a fixed fallback label when the name is null or empty, and stores the
 * coordinates as the field's tag. Cancel and failure only show a toast.
 */
package com.lorrazo.autotraffic.taxi;

import android.widget.EditText;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.objmap.LocationHelper;

final class LocationPickCallback implements LocationHelper.LocationListener {
   final TaxiCallQuery controller;
   private final int mode;

   LocationPickCallback(TaxiCallQuery taxicallquery, int mode) {
      this.controller = taxicallquery;
      this.mode = mode;
   }

   @Override
   public final void onLocated(double x, double y, String name, String address) {
      EditText editText;
      if (this.mode == 1) {
         editText = this.controller.activity.startEdit;
      } else {
         editText = this.controller.activity.endEdit;
      }

      if (name != null && name.length() != 0) {
         editText.setText(name);
      } else {
         editText.setText("我的位置");
      }

      // Example: x=113.39 and y=22.52 give the tag "113.39,22.52", the same comma format
      // LocationOptionListener writes.
      editText.setTag(Double.toString(x) + "," + Double.toString(y));
   }

   @Override
   public final void onLocateCancelled() {
      UserApp.showToast(this.controller.activity, "操作已中止");
   }

   @Override
   public final void onLocateFailed(String message) {
      // The failure message is shown exactly as the locator passes it.
      UserApp.showToast(this.controller.activity, message);
   }
}
