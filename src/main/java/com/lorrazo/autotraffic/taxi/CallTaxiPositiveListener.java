package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.PoiData;

final class CallTaxiPositiveListener implements DialogInterface.OnClickListener {
   final TaxiOverlay parent;
   private final PoiData taxi;

   CallTaxiPositiveListener(TaxiOverlay taxioverlay, PoiData taxi) {
      this.parent = taxioverlay;
      this.taxi = taxi;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      UserApp.dismissDialog(dialog);
      // The call is recorded before the URL is opened, so the marker already uses the active icon
      // when the call starts.
      this.parent.showCallConfirm(this.parent.context, this.taxi);
      // The uid is URL-encoded with HttpClientUtil, while the phone is appended as getPhone
      // returns it.
      UserApp.gotoUrlWithView(this.parent.context, null,
            "app://calltaxitel/?tel=" + this.taxi.getPhone() + "&taxi=" + HttpClientUtil.urlEncode(this.taxi.getUid()));
   }
}
