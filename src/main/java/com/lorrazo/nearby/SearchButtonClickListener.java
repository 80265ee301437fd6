package com.lorrazo.nearby;

import android.view.View;

import com.lorrazo.common.ui.InputMethodHelper;

final class SearchButtonClickListener implements View.OnClickListener {
    final NearbyQueryController controller;

    SearchButtonClickListener(NearbyQueryController pController) {
        controller = pController;
    }
    @Override
    public final void onClick(View v) {
        InputMethodHelper.hideSoftInput(v);
        Object buttonTag = controller.activity.searchButton.getTag();
        // The button tag decides the action: "search" opens the POI list with the typed keywords
        // and no type. Any other tag, including null, starts voice input.
        if ("search".equals(buttonTag)) {
            controller.openPoiList(controller.activity.searchText.getText().toString(), null);
        } else {
            controller.activity.startVoiceInput();
        }
    }
}
