/*
 * Click handler that opens MyInfoActivity with an explicit intent built from the account panel's
 * activity.
 */
package com.lorrazo.account;

import android.content.Intent;
import android.view.View;

final class MyInfoClickListener implements android.view.View.OnClickListener {
    final UserInfoPanel accountPage;

    MyInfoClickListener(UserInfoPanel panel) {
        accountPage = panel;
    }

    public final void onClick(View view) {
        // No extras are added, so the target screen receives only its class.
        Intent intent = new Intent(accountPage.activity, MyInfoActivity.class);
        accountPage.activity.startActivity(intent);
    }
}
