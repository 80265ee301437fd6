/*
 * On each click, starts a new thread to run ShareRunnable, which builds and opens the share link
 * off the UI thread.
 */
package com.lorrazo.nearby;

import android.view.View;

final class ShareClickListener implements View.OnClickListener {
    final NearbyMapActivity activity;

    ShareClickListener(NearbyMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        new Thread(new ShareRunnable(this)).start();
    }
}
