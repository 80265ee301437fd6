/*
 * Click handler that closes the find-password screen by finishing its activity; which view was
 * clicked does not matter.
 */
package com.lorrazo.account;

import android.view.View;

final class FindPasswordCloseListener implements View.OnClickListener {
    final FindPasswordActivity activity;

    FindPasswordCloseListener(FindPasswordActivity findPasswordActivity) {
        activity = findPasswordActivity;
    }

    public final void onClick(View view) {
        activity.finish();
    }
}
