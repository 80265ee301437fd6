/*
 * Deferred update prompt for one activity: perform shows the update dialog only if the app is
 * live, the activity isn't finishing and update info is pending.
 */
package com.lorrazo.ba.net;

import android.app.Activity;

final class ActivityPendingAction implements UpdateChecker.PendingAction
{
    private final Activity activity;

    ActivityPendingAction(final Activity activity)
    {
        this.activity = activity;
    }

    public final void perform()
    {
        if (!UserApp.isExited() && !activity.isFinishing()
                && UpdateChecker.pendingUpdateInfo != null)
            UpdateChecker.showUpdateDialog(activity);
    }
}
