/*
 * Finishes the start-ad activity on any message it receives, whatever its code.
 */
package com.lorrazo.autotraffic.main;

import android.os.Handler;
import android.os.Message;

final class FinishHandler extends Handler
{
  final StartAppAdActivity activity;
  
  FinishHandler(StartAppAdActivity activity)
  {
    this.activity = activity;
  }
  
  public final void handleMessage(Message msg)
  {
    super.handleMessage(msg);
    activity.finish();
  }
}
