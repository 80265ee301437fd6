/*
 * Timer task that drops the manager's refreshTimer reference when it fires. It stops a running
 * search by disconnecting requests tagged with searchUrl, then always posts message 1004 to the
 * manager's handler.
 */
package com.lorrazo.autotraffic.taxi;

import android.os.Message;

import com.lorrazo.ba.net.HttpClientUtil;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {
  final TaxiMapManager owner;

  TimeoutTask(TaxiMapManager manager)
  {
    this.owner = manager;
  }

  public final void run()
  {
    this.owner.refreshTimer = null;
    // The disconnect is skipped when searchUrl is null or empty or no search is running.
    if ((this.owner.searchUrl != null) && (this.owner.searchUrl.length() > 0) && (this.owner.running))
    {
      this.owner.running = false;
      HttpClientUtil.disconnectByTag(this.owner.searchUrl);
    }
    this.owner.messageHandler.sendMessage(Message.obtain(this.owner.messageHandler, 1004));
  }
}
