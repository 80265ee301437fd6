/*
 * Click handler for a dialog's cancel button that does nothing, because AlertDialog closes itself
 * when one of its buttons is pressed.
 */
package com.lorrazo.common.helpers;

import android.content.DialogInterface;

/**
 * 取消按钮点击监听器（空操作）
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
    public CancelClickListener() {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
    }
}
