/*
 * Send button of the feedback dialog: checks the text box and passes its text to the activity's
 * submitFeedback.
 */
package com.lorrazo.autotraffic.taxi;

import android.content.DialogInterface;
import android.widget.EditText;

import com.lorrazo.ba.net.UserApp;

final class FeedbackSubmitListener implements DialogInterface.OnClickListener {
  final TaxiCallMapActivity activity;
  private final EditText inputText;

  FeedbackSubmitListener(TaxiCallMapActivity activity, EditText inputText) {
    this.activity = activity;
    this.inputText = inputText;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Null or whitespace-only text only shows a toast and skips dismissDialog; otherwise the
    // untrimmed text is submitted before the dialog closes.
    if ((this.inputText.getText() == null) || (this.inputText.getText().toString().trim().equals(""))) {
      UserApp.showToast(this.activity, "反馈问题不能为空");
    } else {
      String feedback = this.inputText.getText().toString();
      this.activity.submitFeedback(feedback);
      UserApp.dismissDialog(dialog);
    }
  }
}
