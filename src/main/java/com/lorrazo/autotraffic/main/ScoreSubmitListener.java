/*
 * Submit button handler of the score dialog. It closes the dialog, then builds a CvDataLoader
 * request carrying the rating from PoiSearchHelper.score together with taxi, city, app, device,
 * time and caller fields. It starts the load with a progress message, and its reply goes to
 * ScoreResultListener, which shows it in an alert. The taxi phone and name are read out of the
 * stored telAndtaxi parameter, which is parsed as URL query text.
 */
package com.lorrazo.autotraffic.main;

import android.content.Context;
import android.content.DialogInterface;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.CvDataLoader;

final class ScoreSubmitListener implements
		DialogInterface.OnClickListener {
	final PoiSearchHelper scoreHelper;
	private final Context context;
	ScoreSubmitListener(PoiSearchHelper helper,Context context) {
		this.scoreHelper = helper;
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		UserApp.dismissDialog(dialog);

		// The score is sent as float text, so a rating of 4 is sent as "4.0".
		String score = String.valueOf(scoreHelper.score);
		CvDataLoader loader = new CvDataLoader();
		loader.init(context, 8001165);
		loader.itemId = -1;
		// The tel and taxi values are taken from telAndtaxi as query parameters; an empty string
		// is the fallback when that parameter is not stored.
		String phone = HttpClientUtil.getUrlParam(UserApp.getInstance().getParam(
				"telAndtaxi", ""), "tel");
		String taxiname = HttpClientUtil.urlEncode(HttpClientUtil
				.getUrlParam(UserApp.getInstance().getParam(
						"telAndtaxi", ""), "taxi"));
		String cityCode = UserApp.getInstance().getCurCityCode();
		String encodedPhone = HttpClientUtil.urlEncode(phone);
		String appType = UserApp.getAppType();
		String appPackage = UserApp.getAppPackage();
		String deviceId = UserApp.getInstance().getDeviceId2();
		// Each field is passed as an addparam of the form NAME:value. Free text such as taxi name,
		// phone, device model, time and user name is URL-encoded, while city code, app type with
		// package, and device id are appended as they are. The tk value of the current
		// milliseconds makes each request URL differ from the last.
		loader.extraParams = "&addparam=P_TAXI_NAME:" + taxiname
				+ "&addparam=P_CITY_CODE:" + cityCode
				+ "&addparam=P_TAXI_PHONE:" + encodedPhone
				+ "&addparam=P_APP_TYPE:" + appType + "|" + appPackage
				+ "&addparam=P_DEVICE_ID:" + deviceId
				+ "&addparam=P_DEVICE_INFO:"
				+ HttpClientUtil.urlEncode(UserApp.getDeviceModel())
				+ "&addparam=P_CALL_TIME:"
				+ HttpClientUtil.urlEncode(ValueUtil.getNowTimeString())
				+ "&addparam=P_CALLER_ID:"
				+ HttpClientUtil.urlEncode(UserApp.getInstance().getUserName())
				+ "&addparam=P_CALL_SCORE:" + score
				+ "&tk=" + Long.toString(System.currentTimeMillis());
		loader.showProgress = false;
		// The result listener gets the same helper and context, so its alert opens in the context
		// this dialog belongs to.
		loader.setCtDataEvt(new ScoreResultListener(scoreHelper, context));
		loader.showProgress = true;
		loader.loadingMessage = "正在提交...";
		loader.loadingTitle = "提示";
		UserApp.logDebug("taxi_call_log: start");
		loader.loadData(0);
	}
}
