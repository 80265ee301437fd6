/*
 * Starts saving the QR code on click. It first shows a spinner dialog that cannot be cancelled,
 * then runs a SaveQrCodeTask for the activity.
 */
package com.lorrazo.autotraffic.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.lorrazo.ba.net.UserApp;

final class SaveQrCodeClickListener
  implements View.OnClickListener
{
  final WeiXinFocusActivity activity;
  
  SaveQrCodeClickListener(WeiXinFocusActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    activity.progressDialog = UserApp.newProgressDialog(activity);
    activity.progressDialog.setTitle("提示");
    activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    activity.progressDialog.setMessage("正在保存二维码...");
    // The dialog cannot be cancelled, so it closes only when the code dismisses it.
    activity.progressDialog.setCancelable(false);
    DialogInterface.OnDismissListener dl = new ProgressDismissListener(this);
    // The dismiss listener clears the activity's reference when the dialog goes away.
    activity.progressDialog.setOnDismissListener(dl);
    UserApp.showDialog(activity.progressDialog);
    WeiXinFocusActivity.SaveQrCodeTask task = new WeiXinFocusActivity.SaveQrCodeTask();
    // The task needs its activity set before execute.
    task.activity = activity;
    task.execute(new String[0]);
  }
}
