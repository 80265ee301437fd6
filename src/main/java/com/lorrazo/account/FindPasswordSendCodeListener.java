/*
 * Callback for the find-password code request. A cancel or an error becomes a toast. On success it
 * shows where the code went and switches the screen from the phone step to the reset step.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class FindPasswordSendCodeListener implements CtDataLoader.OnCtDataEvent {
    /**
     * Destination appended to the sent-code message once the request succeeds.
     */
    private final String target;
    final FindPasswordActivity activity;

    FindPasswordSendCodeListener(FindPasswordActivity findPasswordActivity, String s) {
        activity = findPasswordActivity;
        target = s;
    }

    public final void onDataCanceled() {
        UserApp.showToast(activity, "\u64CD\u4F5C\u4E2D\u6B62");
    }

    public final void onDataError(String s) {
        UserApp.showToast(activity, s);
        // After an error the code button's label is replaced, and both step layouts stay as they
        // were.
        activity.getCodeButton.setText("\u518D\u6B21\u53D1\u9001");
    }

    public final void onDataLoaded(CtDataLoader ctdataloader) {
        // The fixed message is followed by the target given to the constructor.
        activity.yzmMsgView.setText("\u91CD\u65B0\u8BBE\u7F6E\u5BC6\u7801\u9A8C\u8BC1\u7801\u77ED\u4FE1\u5DF2\u53D1\u9001\u81F3" + target);
        // The phone step is hidden and the reset step shown.
        activity.step1Layout.setVisibility(View.GONE);
        activity.step2Layout.setVisibility(View.VISIBLE);
    }

    /**
     * Nothing is done after the fetch.
     */
    public final void afterFetchData() {
    }
}
