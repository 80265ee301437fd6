/*
 * Handles the result of the registration post. Cancellation and errors are reported as toasts.
 * Success shows a toast, opens the login route with the phone and password that were sent, and
 * finishes the registration screen.
 */
package com.lorrazo.account;

import android.view.View;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class RegisterCompleteListener implements CtDataLoader.OnCtDataEvent {

    final RegisterActivity activity;
    private final String phone;
    private final String password;

    RegisterCompleteListener(RegisterActivity activity, String phone,String password) {
        this.activity =activity;
        this.phone=phone;
        this.password=password;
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
        UserApp.showToast(activity,"注册成功，请登录");
        // Both values are URL-encoded so that characters like & or = in the password cannot split
        // the query.
        UserApp.gotoUrlWithView(activity,null,"app://login/?username="+ HttpClientUtil.urlEncode(phone)+"&password="+HttpClientUtil.urlEncode(password));
        activity.finish();
    }
}
