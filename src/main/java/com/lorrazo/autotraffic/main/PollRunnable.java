/*
 * Polls on a background thread every 20 seconds while the activity's running flag is set. It asks
 * the activity's handler for a list refresh only while refreshMode is on.
 */
package com.lorrazo.autotraffic.main;

final class PollRunnable implements Runnable
{
  final ZsTaxiCallListActivity activity;
  private final int interval;
  
  PollRunnable(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
    this.interval = 20000;
  }
  
  public final void run()
  {
    try
    {
      // The flag is checked only after each sleep, so stopping can take up to one interval.
      while (activity.running)
      {
        Thread.sleep(this.interval);
        if (activity.refreshMode) {
          activity.handler.sendEmptyMessage(1);
        }
      }
    } catch (Exception e) {
      // An interrupt during sleep lands here and ends the polling.
      e.printStackTrace();
    }
  }
}
