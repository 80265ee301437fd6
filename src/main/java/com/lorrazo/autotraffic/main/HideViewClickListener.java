/*
 * On click, hides the user-description view the first time it is visible, then starts locating and
 * checks for updates.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

import com.lorrazo.ba.net.UpdateChecker;

final class HideViewClickListener
  implements View.OnClickListener
{
  final MainIndexActivity activity;
  private final View userDescLayout;
  
  HideViewClickListener(MainIndexActivity activity, View view)
  {
    this.activity = activity;
    this.userDescLayout = view;
  }
  
  public final void onClick(View view)
  {
    // The visibility check means only the click that hides the view starts locating.
    if (userDescLayout.getVisibility() == View.VISIBLE)
    {
      userDescLayout.setVisibility(View.GONE);
      activity.locator.startLocating();
      UpdateChecker.checkUpdate(activity);
    }
  }
}
