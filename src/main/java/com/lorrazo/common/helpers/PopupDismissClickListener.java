/*
 * Closes the tip popup on a tap, but only while the activity is not finishing and the popup is
 * showing; any error is printed, not thrown.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;

import com.lorrazo.ba.net.UserApp;

final class PopupDismissClickListener implements View.OnClickListener {
    private final Activity activity;
    private final PopupWindow popupWindow;

    PopupDismissClickListener(Activity act, PopupWindow pw) {
        activity = act;
        popupWindow = pw;
    }

    @Override
    public final void onClick(View v) {
        try {
            if (!activity.isFinishing() && popupWindow.isShowing()) {
                UserApp.dismissPopup(popupWindow);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
