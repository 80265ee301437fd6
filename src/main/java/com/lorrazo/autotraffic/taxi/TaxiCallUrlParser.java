package com.lorrazo.autotraffic.taxi;

import android.content.Context;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.AppUrlParserIntf;
import com.lorrazo.ba.ctact.CvDataLoader;
import com.lorrazo.common.CommonHelper;

public final class TaxiCallUrlParser
  implements AppUrlParserIntf
{
  /**
   * At 0 or below no call log is sent; a positive id must be set before gotoUrl runs.
   */
  public static int taxiCvId = 0;

  public final String getDescribe()
  {
    return "用于的士电召时拨打的士司机号码";
  }

  public final String getParserName()
  {
    return "TaxiCallTelUrlParser";
  }

  public final String getSampleUrl()
  {
    return "app://calltaxitel/?tel=13800112233&taxi=粤A-12345";
  }

  public final String getUrlProtocol()
  {
    return "app://calltaxitel/";
  }

  public final boolean gotoUrl(Context context, String url)
  {
    // Returns false only for URLs of another protocol; a handled URL returns true even when the
    // user is sent to log in.
    if (!isMyUrl(url))
      return false;
    if (UserApp.getInstance().isLoggedIn())
    {
      UserApp.getInstance().setParam("telAndtaxi", url);
      String tel = HttpClientUtil.getUrlParam(url, "tel");
      String taxi = HttpClientUtil.getUrlParam(url, "taxi");

      // 记录通话日志
      if (TaxiCallUrlParser.taxiCvId > 0) {
        CvDataLoader loader = new CvDataLoader();
        loader.init(context, TaxiCallUrlParser.taxiCvId);
        loader.itemId = -1;
        String encodedTaxi = HttpClientUtil.urlEncode(taxi);
        String cityCode = UserApp.getInstance().getCurCityCode();
        String encodedTel = HttpClientUtil.urlEncode(tel);
        String appType = UserApp.getAppType();
        String appPackage = UserApp.getAppPackage();
        String deviceId = UserApp.getInstance().getDeviceId2();
        String uid = Integer.toString(UserApp.getInstance().getUserId());
        // URL-encoded: taxi name, phone, device model, call time and caller id. Also included are
        // the city code, app type and package joined by "|", and the device id. tk holds the
        // current milliseconds, so each request string differs.
        loader.extraParams = "&addparam=P_TAXI_NAME:" + encodedTaxi + "&addparam=P_CITY_CODE:" + cityCode + "&addparam=P_TAXI_PHONE:" + encodedTel + "&addparam=P_APP_TYPE:" + appType + "|" + appPackage + "&addparam=P_DEVICE_ID:" + deviceId + "&addparam=P_DEVICE_INFO:" + HttpClientUtil.urlEncode(UserApp.getDeviceModel()) + "&addparam=P_CALL_TIME:" + HttpClientUtil.urlEncode(ValueUtil.getNowTimeString()) + "&addparam=P_CALLER_ID:" + HttpClientUtil.urlEncode(uid) + "&tk=" + Long.toString(System.currentTimeMillis());
        loader.showProgress = false;
        loader.setCtDataEvt(new TaxiCallLogListener(this));
        UserApp.logDebug("taxi_call_log: start");
        loader.loadData(0);
      }

      // 标记已通话评分
      UserApp.getInstance().setParam("APP_SETTING.TAXI_CALL_SCORE", "1");

      // 拨打电话
      CommonHelper.callPhone(context, tel);
    } else {
      UserApp.gotoUrl(context, "app://login/");
    }
    return true;
  }

  public final boolean isMyUrl(String url)
  {
    // A null url throws NullPointerException; the test is a plain prefix match, so query
    // parameters do not matter.
    return url.startsWith(getUrlProtocol());
  }
}
