/*
 * Handles the "否" (no) button of the city-switch prompt. It stores 2 under locationConfirm, so
 * LocationCallback neither asks again nor switches city on later fixes.
 */
package com.lorrazo.nearby;

import android.content.DialogInterface;

import com.lorrazo.ba.net.UserApp;

final class CityCancelListener implements DialogInterface.OnClickListener {
    final LocationCallback callback;

    CityCancelListener(LocationCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        UserApp.getInstance().putCityInfo("locationConfirm", 2);
    }
}
