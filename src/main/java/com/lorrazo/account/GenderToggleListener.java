/*
 * Flips the profile screen's gender field between its two literal values on each click, writing
 * the new text straight into the activity's view.
 */
package com.lorrazo.account;

import android.view.View;

final class GenderToggleListener
 implements View.OnClickListener  {

    final  MyInfoActivity activity;

     GenderToggleListener(MyInfoActivity activity) {
        this.activity =activity;
    }

    public final void onClick(View v) {
        // Text equal to the first value becomes the second; any other text, empty included,
        // becomes the first.
        if(activity.genderInput.getText().equals("男"))
        {
            activity.genderInput.setText("女");
        }
        else
        {
            activity.genderInput.setText("男");
        }
    }
}
