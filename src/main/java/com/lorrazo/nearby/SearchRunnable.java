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
        // Shows the given text through the map controller.
        activity.mapController.showMessage(text);
    }
}
