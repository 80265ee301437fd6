package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

/**
 * Passes every dismissal of the query dialog on to the controller's onDialogDismissed.
 */
final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
   final TaxiCallQuery controller;

   DialogDismissListener2(TaxiCallQuery taxicallquery) {
      this.controller = taxicallquery;
   }

   @Override
   public final void onDismiss(DialogInterface dialoginterface) {
      this.controller.onDialogDismissed();
   }
}
