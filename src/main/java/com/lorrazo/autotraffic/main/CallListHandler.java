/*
 * Runs on the handler's thread and turns message code 1 into a refresh of the activity's POI list.
 */
package com.lorrazo.autotraffic.main;

import android.os.Handler;
import android.os.Message;

final class CallListHandler extends Handler
{
  final ZsTaxiCallListActivity activity;
  
  CallListHandler(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void handleMessage(Message msg)
  {
    // Every other code is ignored.
    switch (msg.what) {
    case 1: 
      activity.refreshPoiList();
    }
  }
}
