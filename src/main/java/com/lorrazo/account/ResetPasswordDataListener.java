/*
 * Callback for the password-change request. A cancel or an error becomes a toast. A loaded result
 * is read from the activity's reset loader and shown as a toast, and only the success text closes
 * the screen.
 */
package com.lorrazo.account;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

import java.util.Map;

final class ResetPasswordDataListener
    implements CtDataLoader.OnCtDataEvent
{
    final ResetPasswordActivity activity;
    ResetPasswordDataListener(ResetPasswordActivity resetpasswordactivity) {
        activity = resetpasswordactivity;
    }

    public final void onDataCanceled()
    {
        UserApp.showToast(activity, "\u64CD\u4F5C\u4E2D\u6B62");
    }

    public final void onDataError(String s)
    {
        UserApp.showToast(activity, s);
    }

    public final void onDataLoaded(CtDataLoader ctdataloader)
    {
        // If the loader holds no data map, nothing is shown.
        if(activity.resetLoader.getCurrentDataMap() != null)
        {
            Map map = activity.resetLoader.getCurrentDataMap();
            // A missing or empty userupdate_res gives a fixed failure toast instead.
            if(map.get("userupdate_res") == null || map.get("userupdate_res").equals(""))
                UserApp.showToastByApp("密码修改失败");
            else
            {
                UserApp.showToastByApp((String)map.get("userupdate_res"));
                // Only an exact match with the fixed success text finishes the activity; any other
                // server message is shown and the screen stays open.
                if("密码修改成功！".equals(map.get("userupdate_res").toString()))
                    activity.finish();
            }
        }
    }

    /**
     * No work is done after the fetch.
     */
    public final void afterFetchData()
    {
    }
}
