/*
 * Click handler for the find-password submit button; it calls the activity's static
 * submitNewPassword, which the done editor action also calls.
 */
package com.lorrazo.account;

import android.view.View;

final class FindPasswordSubmitClickListener implements android.view.View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordSubmitClickListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    public final void onClick(View view) {
        FindPasswordActivity.submitNewPassword(activity);
    }
}
