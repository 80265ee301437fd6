/*
 * Handles the main screen's search button, which either starts voice input or runs a keyword POI
 * search, depending on the button's tag.
 */
package com.lorrazo.autotraffic.main;

import android.view.View;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.common.ui.InputMethodHelper;

final class MainSearchClickListener
  implements View.OnClickListener
{
  final MainIndexActivity activity;
  
  MainSearchClickListener(MainIndexActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Without the "search" tag the button is in speech mode and starts voice input when a helper
   * class exists.
   */
  public final void onClick(View view)
  {
    InputMethodHelper.hideSoftInput(view);
    String MODE = "search";
    // A tag that was never set also counts as speech mode, and without a helper class the code
    // falls through to a search even in speech mode.
    if ((!MODE.equals(activity.searchBtn.getTag())) && (UserApp.getInstance().hasHelperClass())) {
      activity.startVoiceInput();
      return;
    }
    // An empty field still triggers a search with an empty key.
    String key = activity.searchText.getText().toString().trim();
    if (activity.searchHelper == null) {
      activity.searchHelper = new PoiSearchHelper();
      activity.searchHelper.setActivity(activity);
    }
    activity.searchHelper.searchPoi(key, "keyword");
    // The keyword is stored after the search call has been made.
    activity.searchHelper.setKeyword(key);
  }
}
