/*
 * Empties the call-list activity's search field on click, which in turn fires its text watcher.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

final class ClearTextClickListener
  implements View.OnClickListener
{
  final ZsTaxiCallListActivity activity;
  
  ClearTextClickListener(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    activity.searchText.setText(null);
  }
}
