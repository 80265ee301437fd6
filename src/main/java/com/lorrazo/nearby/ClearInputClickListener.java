package com.lorrazo.nearby;

import android.view.View;

final class ClearInputClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    ClearInputClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // This fires MapSearchTextWatcher, which hides the clear button.
        activity.searchText.setText(null);
    }
}
