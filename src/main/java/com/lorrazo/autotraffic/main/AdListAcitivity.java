/*
 * Logs ad clicks from a list screen: when a tapped view's URL carries the click-log command, the
 * ad's details from that view's data map are sent, with device and user details, as request
 * parameters through a data loader. Every URL, logged or not, is then handed to the superclass for
 * its usual handling.
 */
package com.lorrazo.autotraffic.main;

import android.os.Bundle;
import android.view.View;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.ba.ctact.CvtActivity;

import java.util.Map;

public class AdListAcitivity extends CvtActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean doExecUrl(View view, String url) {
        // Only URLs with this prefix trigger logging; any other URL skips straight to the
        // superclass call.
        if(url.startsWith("cmd://click_ad_log/")){
            // Report the ad click to the server in the background
            Map<String,Object> itemData = getDataMapOfView(view);
            // NAME, CLICKURL and ID are read from the data map bound to the tapped view.
            String adName = ValueUtil.toStr(itemData.get("NAME"));
            String url1 = ValueUtil.toStr(itemData.get("CLICKURL"));
            CvDataLoader dataLoader = new CvDataLoader();
            dataLoader.init(this,19302);
            dataLoader.itemId = -1 ;
            String encodedName = HttpClientUtil.urlEncode(adName);
            String advId = ValueUtil.toStr(itemData.get("ID"));
            String encodedUrl = HttpClientUtil.urlEncode(url1);
            String cityCode = UserApp.getInstance().getCurCityCode();
            String appType = UserApp.getAppType();
            String appPackage = UserApp.getAppPackage();
            String deviceId = UserApp.getInstance().getDeviceId2();
            String deviceInfo = UserApp.getDeviceModel();
            String currTime = ValueUtil.getNowTimeString();
            String currUserId = Integer.toString(UserApp.getInstance().getUserId());
            // Each field is appended as an addparam pair of the form KEY:value. The app type and
            // package share one value, joined by "|". The tk value is the current time in
            // milliseconds.
            dataLoader.extraParams = "&addparam=P_ADV_NAME:" + encodedName + "&addparam=P_ADV_ID:"+advId+"&addparam=P_ADV_URL:"+encodedUrl+"&addparam=P_CITY_CODE:"+cityCode+"&addparam=P_APP_TYPE:"+appType+"|"+appPackage+"&addparam=P_DEVICE_ID:"+deviceId+"&addparam=P_DEVICE_INFO:"+ HttpClientUtil.urlEncode(deviceInfo)+"&addparam=P_VIEW_TIME:"+HttpClientUtil.urlEncode(currTime)+"&addparam=P_USER_ID:"+HttpClientUtil.urlEncode(currUserId)+"&tk=" + Long.toString(System.currentTimeMillis());
            dataLoader.showProgress = false ;
            // Result events of this load go to the listener, which is given this activity.
            dataLoader.setCtDataEvt(new AdClickLogListener(this));
            UserApp.logDebug("adimg_click_log: start");
            dataLoader.loadData(0);
        }
        // Reached after logging as well, so logging adds to the normal handling of the URL rather
        // than replacing it.
        return super.doExecUrl(view, url);
    }
}
