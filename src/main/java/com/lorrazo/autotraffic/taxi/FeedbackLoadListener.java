/*
 * Receives the result of the activity's feedbackLoader request: cancellation and errors become
 * toasts, and a non-empty feedback_res in the loaded map ends the current call and shows the
 * accepted notice.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.Map;

final class FeedbackLoadListener implements CtDataLoader.OnCtDataEvent {
  final TaxiCallMapActivity activity;

  FeedbackLoadListener(TaxiCallMapActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onDataCanceled() {
    UserApp.showToast(this.activity, "操作中止");
  }

  @Override
  public final void onDataError(String errMsg) {
    UserApp.showToast(this.activity, errMsg);
  }

  @Override
  public final void onDataLoaded(CtDataLoader sender) {
    // Reads the loader's current map rather than the sender argument; with no map, nothing is
    // shown.
    if (this.activity.feedbackLoader.getCurrentDataMap() == null) {
      return;
    }
    Map dataMap = this.activity.feedbackLoader.getCurrentDataMap();
    // A missing or empty feedback_res counts as failure and leaves the call state untouched.
    if ((dataMap.get("feedback_res") != null) && (!"".equals(dataMap.get("feedback_res").toString()))) {
      UserApp.getInstance().removeCityInfo("curTaxi");
      this.activity.setTipText("");
      this.activity.callButton.setVisibility(View.GONE);
      this.activity.callButton.setTag(null);
      this.activity.hideNearbyTaxi();
      this.activity.showRequestAccepted();
    } else {
      UserApp.showToast(this.activity, "提交失败");
    }
  }

  @Override
  public final void afterFetchData() {
  }
}
