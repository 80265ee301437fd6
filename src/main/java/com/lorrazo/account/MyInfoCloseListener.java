/*
 * Closes the profile-editing activity when its view is clicked, by calling finish on it.
 */
package com.lorrazo.account;

import android.view.View;

final class MyInfoCloseListener
 implements View.OnClickListener  {

    final  MyInfoActivity activity;

     MyInfoCloseListener(MyInfoActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View view) {
        this.activity.finish();
    }
}
