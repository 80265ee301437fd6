/*
 * Forwards the query dialog's dismiss callback to TaxiCallQuery. The controller is fixed at
 * construction, and it is told on every close of the dialog, whatever caused the close.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;

/**
 * Passes every dismissal of the query dialog on to the controller's onDialogDismissed.
 */
final class QueryDialogDismissListener implements DialogInterface.OnDismissListener {
   final TaxiCallQuery controller;

   QueryDialogDismissListener(TaxiCallQuery taxicallquery) {
      this.controller = taxicallquery;
   }

   @Override
   public final void onDismiss(DialogInterface dialog) {
      this.controller.onDialogDismissed();
   }
}
