/*
 * Sends an empty message with code 0 to the handler it was given, so the handler's thread does the
 * work.
 */
package com.lorrazo.autotraffic.main;

import android.os.Handler;

final class HandlerPostRunnable
  implements Runnable
{
  final StartAppAdActivity activity;
  private final Handler finishHandler;
  
  HandlerPostRunnable(StartAppAdActivity activity, Handler handler)
  {
    this.activity = activity;
    this.finishHandler = handler;
  }
  
  public final void run()
  {
    finishHandler.sendEmptyMessage(0);
  }
}
