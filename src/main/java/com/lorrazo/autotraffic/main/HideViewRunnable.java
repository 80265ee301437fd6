/*
 * Does the same job as HideViewClickListener but runs as a task, and skips locating when the
 * activity is already closing.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

import com.lorrazo.ba.net.UpdateChecker;

final class HideViewRunnable
  implements Runnable
{
  final MainIndexActivity activity;
  private final View userDescLayout;
  
  HideViewRunnable(MainIndexActivity activity, View view)
  {
    this.activity = activity;
    this.userDescLayout = view;
  }
  
  public final void run()
  {
    if (userDescLayout.getVisibility() == View.VISIBLE)
    {
      userDescLayout.setVisibility(View.GONE);
      // The view is still hidden, but a closing activity does not start the locator or the update
      // check.
      if (!activity.isFinishing()) {
        activity.locator.startLocating();
        UpdateChecker.checkUpdate(activity);
      }
    }
  }
}
