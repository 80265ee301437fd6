/*
 * Handles the call list's search button, which either starts voice input or runs a keyword POI
 * search and stops the timed refresh.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.ui.InputMethodHelper;

final class SearchClickListener
  implements View.OnClickListener
{
  final ZsTaxiCallListActivity activity;
  
  SearchClickListener(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Without the "search" tag, the button is in speech mode and starts voice input when a helper
   * class exists.
   */
  public final void onClick(View view)
  {
    InputMethodHelper.hideSoftInput(view);
    String MODE = "search";
    // A tag that was never set also counts as speech mode, and without a helper class the code
    // falls through to a search.
    if ((!MODE.equals(activity.searchBtn.getTag())) && (UserApp.getInstance().hasHelperClass())) {
      activity.startVoiceInput();
      return;
    }
    if (activity.searchHelper == null) {
      activity.searchHelper = new PoiSearchHelper();
      // Bound with setListActivity, unlike the main screen, which uses setActivity.
      activity.searchHelper.setListActivity(activity);
    }
    String key = activity.searchText.getText().toString().trim();
    activity.searchHelper.searchPoi(key, "keyword");
    // With refreshMode off, PollRunnable stops sending refresh messages, so polling does not
    // replace the search results.
    activity.refreshMode = false;
    activity.searchHelper.setKeyword(key);
  }
}
