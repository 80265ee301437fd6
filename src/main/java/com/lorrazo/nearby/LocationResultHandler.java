/*
 * Decides where to search once the device location is known. An unknown city, or one whose name
 * contains the current city name, makes the located point the search point. For any other city,
 * the stored locationConfirm answer and the switch setting choose between prompting, taking the
 * located point, or keeping the point passed to the screen.
 */
package com.lorrazo.nearby;

import android.app.AlertDialog;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.maps.objmap.LocationHelper;

final class LocationResultHandler implements LocationHelper.LocationListener {
	final NearbyPoiSearch host;
	LocationResultHandler(NearbyPoiSearch host) {
		this.host = host;
	}
	
	public final void onLocated(double x, double y, String addr, String cityName) {
		// A null city name counts as the current city; located "杭州市" with current "杭州" also
		// counts, since the located name only has to contain the current one.
		boolean isCurCity = true;
		if (cityName != null) {
			String cn = UserApp.getInstance().getCurCityName();
			if (cityName.indexOf(cn) == -1)
				isCurCity = false;
		}
		if (!isCurCity) {
			int locationConfirm = ValueUtil.IntConverter.toInt(UserApp.getInstance().getCityInfoObject("locationConfirm"));
			int canSwitchCity = ValueUtil.IntConverter.toInt(UserApp.getInstance().getCityInfo("APP_SETTINGS.CAN_SWITCH_CITY"));
			// The prompt appears only while no answer is stored (0) and switching is allowed; the
			// 1 stored by "是" and the 2 stored by "否" skip it later.
			if (locationConfirm==0&&canSwitchCity==1){
				AlertDialog.Builder builder = UserApp.newAlertBuilder(host.activity);
				builder.setTitle("切换城市");
				builder.setMessage("检测到你当前位置所在城市是“" + cityName + "”，是否要使“"
						+ cityName + "”成为当前城市？");
				builder.setPositiveButton("是", new SwitchCityConfirmListener(this, addr, x, y, cityName));
				builder.setNegativeButton("否", new KeepPointListener(this));
				UserApp.showDialog(builder.create());
			}
			else if (locationConfirm==1 || "0".equals(host.queryLon)){
				host.address = addr;
				host.activity.queryResultView.setText("位置: " + host.address);
				host.queryLon = Double.toString(x);
				host.queryLat = Double.toString(y);		
				host.startSearch();
			}
			else{
				// Reached only when queryLon is not "0", so both fields hold passed coordinates
				// that parse as doubles.
				host.activity.queryResultView.setText("位置:地图上的点");
				host.reverseLocate(Double.parseDouble(host.queryLon),
						Double.parseDouble(host.queryLat));
				host.startSearch();
			}
		} else {
			host.address = addr;
			host.activity.queryResultView.setText("位置: " + host.address);
			host.queryLon = Double.toString(x);
			host.queryLat = Double.toString(y);
			host.startSearch();
		}
	}
				
	public final void onLocateCancelled() {
		host.activity.queryResultView.setText("已取消操作");
	}

	public final void onLocateFailed(String error) {
		host.activity.queryResultView.setText("定位出错");
		UserApp.showToast(host.activity, error);
	}

}
