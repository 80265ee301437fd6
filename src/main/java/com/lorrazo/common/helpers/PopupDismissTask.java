/*
 * Closes the tip popup when its timer fires; whether the tap or the timer comes first, the
 * isShowing check makes the later one do nothing.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.widget.PopupWindow;

import com.lorrazo.ba.net.UserApp;

final class PopupDismissTask implements Runnable {
    private final Activity activity;
    private final PopupWindow popupWindow;

    PopupDismissTask(Activity act, PopupWindow pw) {
        activity = act;
        popupWindow = pw;
    }

    @Override
    public final void run() {
        try {
            if (!activity.isFinishing() && popupWindow.isShowing()) {
                UserApp.dismissPopup(popupWindow);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
