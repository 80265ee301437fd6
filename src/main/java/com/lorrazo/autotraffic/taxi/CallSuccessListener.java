/*
 * Confirms a finished taxi call: closes the dialog, drops the stored curTaxi entry, clears the
 * tip, hides the call button and nearby taxis, then shows a success toast.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;
import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class CallSuccessListener implements DialogInterface.OnClickListener {
  final TaxiCallMapActivity activity;

  CallSuccessListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    UserApp.dismissDialog(dialog);
    UserApp.getInstance().removeCityInfo("curTaxi");
    this.activity.setTipText("");
    this.activity.callButton.setVisibility(View.GONE);
    // A null tag is what BackButtonListener reads as no active call.
    this.activity.callButton.setTag(null);
    this.activity.hideNearbyTaxi();
    UserApp.showToast(this.activity, "本次招车已成功!如有问题请您反馈我们!");
  }
}
