/*
 * Opens the main index screen from the start-ad activity with a fade-in and scale transition.
 */
package com.lorrazo.autotraffic.main;

import android.content.Intent;

import com.lorrazo.autotraffic_zs_taxi.R;

final class StartMainRunnable implements Runnable
{
  final StartAppAdActivity activity;
  
  StartMainRunnable(StartAppAdActivity activity)
  {
    this.activity = activity;
  }
  
  public final void run()
  {
    Intent intent = new Intent();
    intent.setClass(activity, MainIndexActivity.class);
    activity.startActivity(intent);
    // Must follow startActivity for the transition to apply to this switch.
    activity.overridePendingTransition(R.anim.fade_in, R.anim.scale);
  }
}
