/*
 * Ends the current call the same way as a successful one, removing curTaxi and clearing the tip,
 * call button and nearby taxis, then opens a problem-report dialog.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;
import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class CancelConfirmListener implements DialogInterface.OnClickListener {
  final TaxiCallMapActivity activity;

  CancelConfirmListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    UserApp.dismissDialog(dialog);
    UserApp.getInstance().removeCityInfo("curTaxi");
    this.activity.setTipText("");
    this.activity.callButton.setVisibility(View.GONE);
    this.activity.callButton.setTag(null);
    this.activity.hideNearbyTaxi();
    // The last option, 其他, is the one ChoiceEditListener answers by showing a free-text box.
    String[] feedback = {"车载电话没人接听!", "车辆没往这个方向驶来...", "我不在地图的位置,定位信息不准确...", "车辆长时间不动,车辆定位有问题.", "锁定的车辆不见了.", "其他"};

    this.activity.showFeedbackDialog("问题反馈", feedback);
  }
}
