/*
 * Toggles the search layout on click: only GONE counts as hidden, so an INVISIBLE layout becomes
 * GONE.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

import com.lorrazo.autotraffic_zs_taxi.R;

final class ToggleSearchClickListener
  implements View.OnClickListener
{
  final MainIndexActivity activity;
  
  ToggleSearchClickListener(MainIndexActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(View view)
  {
    // The view is looked up again on each call instead of being cached.
    if (activity.findViewById(R.id.search_layout).getVisibility() == View.GONE) {
      activity.findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
    } else {
      activity.findViewById(R.id.search_layout).setVisibility(View.GONE);
    }
  }
}
