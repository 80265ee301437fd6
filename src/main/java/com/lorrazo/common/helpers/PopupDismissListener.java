/*
 * Does nothing when a popup closes.
 */
package com.lorrazo.common.helpers;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
    @Override
    public final void onDismiss() {
    }
}
