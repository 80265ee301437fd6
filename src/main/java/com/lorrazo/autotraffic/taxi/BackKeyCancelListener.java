/*
 * Dialog key listener that treats Back as an abort: it shows a toast, closes the controller's
 * queryDialog if it is still showing, and consumes the key.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.lorrazo.ba.net.UserApp;

final class BackKeyCancelListener implements DialogInterface.OnKeyListener {
   final TaxiCallQuery controller;

   BackKeyCancelListener(TaxiCallQuery taxicallquery) {
      this.controller = taxicallquery;
   }

   @Override
   public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
      boolean handled = false;
      // Only Back returns true, so every other key keeps the dialog's default handling.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         UserApp.showToast(this.controller.activity, "查询被中止");
         if (this.controller.queryDialog != null && this.controller.queryDialog.isShowing()) {
            UserApp.dismissDialog(this.controller.queryDialog);
         }
         handled = true;
      }

      return handled;
   }
}
