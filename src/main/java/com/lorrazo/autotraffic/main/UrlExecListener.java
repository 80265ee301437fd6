/*
 * URL hook for the call-list activity that returns false for every URL, so it handles none itself.
 */
package com.lorrazo.autotraffic.main;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.CtActEnvHelper;

final class UrlExecListener
  implements CtActEnvHelper.OnCtViewUrlExecEvent
{
  final ZsTaxiCallListActivity activity;
  
  UrlExecListener(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean doExecUrl(Activity act, View view, String url)
  {
    return false;
  }
}
