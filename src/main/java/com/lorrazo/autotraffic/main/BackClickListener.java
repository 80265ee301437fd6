/*
 * Finishes the call-list activity when the view is clicked.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

final class BackClickListener
  implements View.OnClickListener
{
  final ZsTaxiCallListActivity activity;
  
  BackClickListener(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    activity.finish();
  }
}
