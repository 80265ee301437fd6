/*
 * Puts the recognised speech into the call list's search field, or shows a toast when nothing was
 * recognised.
 */
package com.lorrazo.autotraffic.main;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.util.AppHelper;

import java.util.List;

final class VoiceResultCallback
  implements AppHelper.OnVoiceResultListener
{
  final ZsTaxiCallListActivity activity;
  
  VoiceResultCallback(ZsTaxiCallListActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onVoiceResult(List<AppHelper.VoiceResult> volist)
  {
    // Only the first result is read, so an empty list would throw here.
    String bestvo = volist.get(0).text;
    if ((bestvo != null) && (bestvo.length() > 0)) {
      // Setting the text fires the text watcher, which switches the button to search mode.
      activity.searchText.setText(bestvo);
    } else {
      UserApp.showToastByApp("无法获取到语音信息！");
    }
  }
}
