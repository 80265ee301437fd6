/*
 * Runs on the UI thread after the 200 ms delay and turns the tip's layout name into a resource id.
 * An id of zero or less ends it silently, with the version already saved. Otherwise it inflates
 * the layout with no parent and passes it to showPopup with the tip's duration.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.view.View;

import com.lorrazo.ba.ctact.AppUrlManager;

final class TipInflateTask implements Runnable {
    private final OperationTipManager.TipInfo tipInfo;
    private final Activity activity;
    private final View view;

    TipInflateTask(OperationTipManager.TipInfo ti, Activity act, View vw) {
        tipInfo = ti;
        activity = act;
        view = vw;
    }

    @Override
    public final void run() {
        int layoutId = AppUrlManager.getAndroidResourceIdOfURL("res://layout/" + tipInfo.layoutName);
        if (layoutId <= 0) return;
        View layoutView = activity.getLayoutInflater().inflate(layoutId, null);
        OperationTipManager.showPopup(activity, view, layoutView, tipInfo.durationMs);
    }
}
