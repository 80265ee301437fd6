/*
 * Builds an app share link from the city's share message and an image value of SCREENSHOT, then
 * opens it through UserApp.gotoUrl on the thread that ShareClickListener started.
 */
package com.lorrazo.nearby;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;

final class ShareRunnable implements Runnable {
    final ShareClickListener listener;

    ShareRunnable(ShareClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        String defaultMsg = "地图分享";
        // Uses the default message when the city setting is absent.
        String shareMsg = UserApp.getInstance().getCityInfoOrDefault("APP_SETTINGS.APP_MAP_SHARE_MSG", defaultMsg);
        // The message is URL-encoded so spaces or & in it cannot break the query string.
        String shareUrl = "app://share/?title=分享&type=nearby&msg=" + HttpClientUtil.urlEncode(shareMsg) + "&image=SCREENSHOT";
        UserApp.gotoUrl(listener.activity, shareUrl);
    }
}
