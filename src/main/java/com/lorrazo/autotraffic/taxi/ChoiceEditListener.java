/*
 * Choice handler for the feedback dialogs that keeps the text box in step with the picked option.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

final class ChoiceEditListener implements DialogInterface.OnClickListener {
  final TaxiCallMapActivity activity;
  private final String[] options;
  private final EditText editText;

  ChoiceEditListener(TaxiCallMapActivity activity, String[] options, EditText editText) {
    this.activity = activity;
    this.options = options;
    this.editText = editText;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // which must index options; 其他 reveals the box for typing, while any other pick writes its own
    // text into the box and hides it.
    if (this.options[which].equals("其他")) {
      this.editText.setVisibility(View.VISIBLE);
    } else {
      this.editText.setText(this.options[which]);
      this.editText.setVisibility(View.GONE);
    }
  }
}
