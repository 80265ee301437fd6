/*
 * Receives the outcome of the password-reset request for FindPasswordActivity. Cancel and error
 * only show a toast. Success shows a toast and then passes the user name and password captured in
 * the constructor to FindPasswordActivity.finishWithResult.
 */
package com.lorrazo.account;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class FindPasswordResetListener implements CtDataLoader.OnCtDataEvent {
    /**
     * Captured at submit time and handed to finishWithResult once the server accepts the change.
     */
    private final String userName;
    private final String password;
    final FindPasswordActivity activity;

    FindPasswordResetListener(FindPasswordActivity findpasswordactivity, String userName, String password) {
        activity = findpasswordactivity;
        this.userName = userName;
        this.password = password;
    }

    /**
     * A cancelled request leaves the screen open and only shows a fixed toast.
     */
    public final void onDataCanceled() {
        UserApp.showToast(activity, "\u64CD\u4F5C\u4E2D\u6B62");
    }

    public final void onDataError(String s) {
        // On error, the screen stays as it is, so the user can submit again.
        UserApp.showToast(activity, s);
    }

    public final void onDataLoaded(CtDataLoader ctdataloader) {
        // The toast is shown before finishWithResult runs with the values captured at submit.
        UserApp.showToast(activity, "\u91CD\u8BBE\u5BC6\u7801\u6210\u529F");
        FindPasswordActivity.finishWithResult(activity, userName, password);
    }

    /**
     * Nothing is needed after the fetch; the method is here only because the interface requires
     * it.
     */
    public final void afterFetchData() {
    }
}
