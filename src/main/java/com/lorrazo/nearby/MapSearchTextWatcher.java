/*
 * Updates the search field's companion buttons on every text change: non-empty text shows the
 * clear button and a search button, while empty text hides the clear button and shows the speech
 * button.
 */
package com.lorrazo.nearby;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the clear button and search button mode in step with the search text.
 */
final class MapSearchTextWatcher implements TextWatcher {
    final NearbyMapActivity activity;

    MapSearchTextWatcher(NearbyMapActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty; all the work happens in onTextChanged.
     */
    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // Reads the field rather than s. The tag set here decides whether SearchClickListener and
        // QueryClickListener search or fall back to speech or map mode.
        if (!"".equals(activity.searchText.getText().toString())) {
            activity.clearButton.setVisibility(View.VISIBLE);
            activity.searchButton.setTag("search");
            activity.searchButton.setBackgroundResource(R.drawable.nearby_search_button);
        } else {
            activity.clearButton.setVisibility(View.GONE);
            activity.searchButton.setTag("speech");
            activity.searchButton.setBackgroundResource(R.drawable.nearby_speech_button);
        }
    }
}
