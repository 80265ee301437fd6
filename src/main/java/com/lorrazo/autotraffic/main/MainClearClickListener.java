/*
 * Empties the main screen's search field on click, which also fires its text watcher.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

final class MainClearClickListener
  implements View.OnClickListener
{
  final MainIndexActivity activity;
  
  MainClearClickListener(MainIndexActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    activity.searchText.setText(null);
  }
}
