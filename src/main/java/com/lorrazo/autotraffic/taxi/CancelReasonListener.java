/*
 * Closes the current dialog and opens a second one titled for cancellation reasons, whose six
 * fixed options end in 其他 so a custom reason can be typed.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class CancelReasonListener implements DialogInterface.OnClickListener {
  final TaxiCallMapActivity activity;

  CancelReasonListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    UserApp.dismissDialog(dialog);
    String[] cancelReason = {"很久无法找到车辆在哪?", "车上已经载客了.", "车已经驶过我的位置很远了!", "我身边有更多空车.", "我突然不想打车了!", "其他"};
    this.activity.showFeedbackDialog("取消招车原因", cancelReason);
  }
}
