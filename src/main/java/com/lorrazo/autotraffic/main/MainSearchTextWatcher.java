/*
 * Keeps the main screen's clear button and search button in step with the search field. Text shows
 * the clear button and switches the search button to search mode; an empty field hides it and
 * switches to speech mode.
 */
package com.lorrazo.autotraffic.main;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.lorrazo.autotraffic_zs_taxi.R;

final class MainSearchTextWatcher
  implements TextWatcher
{
  final MainIndexActivity activity;
  
  MainSearchTextWatcher(MainIndexActivity activity)
  {
    this.activity = activity;
  }
  
  public final void afterTextChanged(Editable s) {}
  
  public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  /**
   * The "search" or "speech" tag is what
   * MainSearchClickListener checks before deciding whether to search.
   */
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
    // Reads the field itself rather than the s argument, so the result follows the field's current
    // content.
    if (!"".equals(activity.searchText.getText().toString())) {
      activity.delInputBtn.setVisibility(View.VISIBLE);
      activity.searchBtn.setTag("search");
      activity.searchBtn.setBackgroundResource(R.drawable.nearby_search_button);
    } else {
      activity.delInputBtn.setVisibility(View.GONE);
      // Clearing the field by any path, including the clear button, returns the button to speech
      // mode.
      activity.searchBtn.setTag("speech");
      activity.searchBtn.setBackgroundResource(R.drawable.nearby_speech_button);
    }
  }
}
