/*
 * Finishes the QR-code activity when the view is clicked.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  final WeiXinFocusActivity activity;
  
  CloseClickListener(WeiXinFocusActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    activity.finish();
  }
}
