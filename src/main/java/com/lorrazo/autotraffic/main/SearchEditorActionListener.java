/*
 * Runs a keyword POI search with the trimmed field text on the keyboard's editor action, and turns
 * off the timed list refresh.
 */
package com.lorrazo.autotraffic.main;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lorrazo.common.ui.InputMethodHelper;

final class SearchEditorActionListener
  implements TextView.OnEditorActionListener
{
  final ZsTaxiCallListActivity activity;
  
  SearchEditorActionListener(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Requires searchHelper to exist already; returns true to consume the action.
   */
  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    InputMethodHelper.hideSoftInput(view);
    String key = activity.searchText.getText().toString().trim();
    activity.searchHelper.searchPoi(key, "keyword");
    // Keeps PollRunnable from refreshing over the search results.
    activity.refreshMode = false;
    return true;
  }
}
