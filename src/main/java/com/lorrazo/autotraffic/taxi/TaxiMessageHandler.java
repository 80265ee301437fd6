/*
 * Handles worker-thread messages on the handler's thread. Code 1002 parses and draws the loaded
 * taxis, 1003 and 1005 handle empty or failed searches, and 1004 restarts a search. Codes 1002,
 * 1003 and 1005 act only while the manager is not stopped, and they end by scheduling the next
 * refresh, which keeps the periodic search going.
 */
package com.lorrazo.autotraffic.taxi;

import android.os.Handler;
import android.os.Message;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.objmap.PoiInfo;

import java.util.ArrayList;
import java.util.List;

final class TaxiMessageHandler extends Handler {
	final TaxiMapManager owner;
	TaxiMessageHandler(TaxiMapManager owner)
	{
		this.owner = owner;
	}
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 1002:
		{
			TaxiMapManager.dismissProgress(owner);
			if (!owner.stopped) {
				try {
					synchronized(this) {
						owner.parseTaxiInfos();
					}
				} catch (Throwable ex) {
					ex.printStackTrace();
					UserApp.showToast(owner.activity, "解释的士数据出错："+ex.getMessage());
				}

				// 判断是否需要锁定一个车
				PoiInfo currentPoi = (PoiInfo)TaxiMapManager.getCurrentTaxi();
				if (currentPoi != null) {
					owner.activity.callButton.setTag(currentPoi);
					// 判断车是否存在列表里，如果存在，执行锁定，不存在 提示错误
					List<PoiInfo> poiInfos = new ArrayList<PoiInfo>();
					if (owner.taxiList != null && owner.taxiList.size() > 0) {
						for (PoiInfo taxi : owner.taxiList) {
							if (taxi.getName().equals(currentPoi.getName())) {
								poiInfos.add(taxi);
								break;
							}
						}
					} 
					
					if (poiInfos.size() != 1) {
						UserApp.showToast(owner.activity, "锁定目标的士失败");
						owner.activity.hideNearbyTaxi();
					} else {
						owner.activity.showNearbyTaxi(poiInfos.get(0));
						owner.showTaxiOverlays(poiInfos);
					}
				} else {
					owner.activity.hideNearbyTaxi();
					owner.showTaxiOverlays(owner.taxiList);
				}
				
				owner.scheduleNextRefresh();
			}
			// The position tip updates even when stopped, unless the activity has fixed its status
			// text.
			if (!owner.activity.statusFixed) {
				if (owner.myAddress != null)
					owner.activity.setTipText(new StringBuilder("您的位置: ").append(owner.myAddress).toString());
			}
			break;
		}
		case 1003:
			if (!owner.stopped) {
				owner.scheduleNextRefresh();
			}
			if ("".equals(UserApp.getInstance().getCurCityCode()))
				owner.activity.setTipText("查询周边出租信息出错");
			break;

		case 1004:
			if (!owner.stopped)
				owner.wakeupSearch();
			break;
		case 1005:
			if (owner.progressDialog != null && owner.progressDialog.isShowing())
				UserApp.dismissDialog(owner.progressDialog);
			if (!owner.stopped && owner.refreshEnabled) {
				UserApp.showLongToast(owner.activity, msg.obj.toString());
				owner.scheduleNextRefresh();
			}
			break;
		}
	}
}
