/*
 * Sends taps on the bar view to its NotifyBar, which opens the link of the item currently shown.
 */
package com.lorrazo.common.helpers;

import android.view.View;

final class NotifyBarClickListener implements View.OnClickListener {
    private NotifyBar owner;

    NotifyBarClickListener(NotifyBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.openClickUrl();
    }
}
