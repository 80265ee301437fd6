/*
 * Runs a keyword POI search with the trimmed field text when the keyboard's editor action fires.
 */
package com.lorrazo.autotraffic.main;

import android.view.KeyEvent;
import android.widget.TextView;

import com.lorrazo.common.ui.InputMethodHelper;

final class MainEditorActionListener
  implements TextView.OnEditorActionListener
{
  final MainIndexActivity activity;
  
  MainEditorActionListener(MainIndexActivity activity)
  {
    this.activity = activity;
  }
  
  public final boolean onEditorAction(TextView view, int actionId, KeyEvent event)
  {
    InputMethodHelper.hideSoftInput(view);
    String key = activity.searchText.getText().toString().trim();
    // The helper is created on first use and bound to the activity before searching.
    if (activity.searchHelper == null) {
      activity.searchHelper = new PoiSearchHelper();
      activity.searchHelper.setActivity(activity);
    }
    activity.searchHelper.searchPoi(key, "keyword");
    // Returning true consumes the action for every action id.
    return true;
  }
}
