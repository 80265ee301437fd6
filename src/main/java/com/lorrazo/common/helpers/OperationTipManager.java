/*
 * Shows a one-time full-screen tip popup when an activity whose class name was registered resumes.
 * A tip is skipped once it has been handled in this process, or when the stored version already
 * matches its version. The version is saved before the popup is posted, and TipInflateTask
 * inflates the layout 200 ms later and hands it to showPopup.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.lorrazo.ba.net.UserApp;

import java.util.HashMap;
import java.util.Map;

public final class OperationTipManager {
    public static Map<String, TipInfo> tips = new HashMap<>();

    /**
     * The key must be the activity's fully qualified class name, because showTipIfNeeded looks
     * tips up by that name; registering the same key again replaces the earlier tip.
     */
    public static void register(String key, String layoutName, String version) {
        TipInfo ti = new TipInfo();
        ti.key = key;
        ti.layoutName = layoutName;
        ti.version = version;
        ti.durationMs = 6000;
        tips.put(key, ti);
    }

    public static void showTipIfNeeded(Activity act) {
        UserApp.logDebug("act resume: " + act.getClass().getName());
        TipInfo ti = tips.get(act.getClass().getName());
        if (ti == null || ti.shown) return;
        // Marked before the version check, so a tip is handled at most once per process even when
        // it is skipped.
        ti.shown = true;
        String popupedVersion = UserApp.getInstance()
                .getParam("APP_CONFIG.OPERATION_TIP_POPUPED_VERSION." + ti.key, null);
        if (popupedVersion != null && popupedVersion.equals(ti.version)) return;
        // Stored before the layout is resolved, so a tip whose layout is missing still counts as
        // shown.
        UserApp.getInstance()
                .setParam("APP_CONFIG.OPERATION_TIP_POPUPED_VERSION." + ti.key, ti.version);
        View vw = act.findViewById(android.R.id.content);
        if (vw == null) return;
        vw.postDelayed(new TipInflateTask(ti, act, vw), 200);
    }

    /**
     * The popup covers the whole window and closes on a tap; a duration of zero or less leaves the
     * tap as the only way to close it.
     */
    public static void showPopup(Activity act, View vw, View tipView, int durationMs) {
        PopupWindow pw = new PopupWindow(tipView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        pw.showAtLocation(vw, Gravity.TOP | Gravity.LEFT, 0, 0);
        pw.setOnDismissListener(new PopupDismissListener());
        tipView.setOnClickListener(new PopupDismissClickListener(act, pw));
        if (durationMs > 0) {
            tipView.postDelayed(new PopupDismissTask(act, pw), durationMs);
        }
    }

    public final static class TipInfo {
        String key;
        String layoutName;
        String version;
        int durationMs;
        boolean shown = false;
    }
}
