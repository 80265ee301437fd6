package com.lorrazo.nearby;

final class SearchRunnable implements Runnable {
    final NearbyMapActivity activity;
    private final String text;

    SearchRunnable(NearbyMapActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        // Focuses the POI whose "type:uid" key is the given text.
        activity.mapController.focusPoi(text);
    }
}
