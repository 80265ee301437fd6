/*
 * Handles the reply to the SMS code request. Errors and cancellation only show a toast. On success
 * it moves the screen to the code step, but only when the reply's popup text matches the expected
 * confirmation exactly after trimming.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.Map;

final class RegisterSmsListener
 implements CtDataLoader.OnCtDataEvent {

    final RegisterActivity activity;
    private final String phone;

     RegisterSmsListener(RegisterActivity activity,String phone) {
        this.activity =activity;
        this.phone=phone;
    }

    public final void afterFetchData() {
    }

    public final void onDataCanceled() {
        UserApp.showToast(activity, "操作中止");
    }

    public final void onDataError(String message) {
        UserApp.showToast(activity, message);
    }

    public final void onDataLoaded(CtDataLoader loader) {
        if(activity.smsLoader.getCurrentDataMap() != null) {
            Map<String, Object> map = activity.smsLoader.getCurrentDataMap();

            // Any other reply, or a missing popup, leaves the phone step showing so the user can
            // ask again.
            if (map.get("CTMESSAGE_POPUP") != null &&"验证短信已发送请查收".equals(map.get("CTMESSAGE_POPUP").toString().trim()))
            {
                activity. codeMessage.setText("验证码短信已发送至"+phone);
                activity.phoneStep.setVisibility(View.GONE);
                activity.codeStep.setVisibility(View.VISIBLE);
            }
        }
    }
}
