/*
 * Looks up a road segment by name and shows it on the map screen. searchRoute shows a spinner and
 * starts a PoiSearcher whose callback fills routes, then calls showRoutes on the UI thread.
 * showRoutes draws a single match at once, offers a choice dialog for several, and shows a toast
 * when there is none.
 */
package com.lorrazo.nearby;

import android.app.AlertDialog;
import android.app.ProgressDialog;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.maps.nmap.MapManager;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.nmap.PoiSearcher;
import com.lorrazo.maps.objmap.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public final class  RouteSearchHelper {
	NearbyMapActivity activity;
	ProgressDialog progressDialog=null;
	/**
	 * 查询路段得到的多个数据
	 * */
	public List<PoiData> routes=new ArrayList<PoiData>();
	public RouteSearchHelper(NearbyMapActivity activity) {
		this.activity=activity;
	}
	/**
	 * A null or blank name only shows a toast, with no dialog and no search.
	 */
	public final void searchRoute(String route){
		if (route==null||"".equals(route.trim())){
			UserApp.showToast(activity, "请输入查询的路段名！");
			return;
		}
		progressDialog = UserApp.newProgressDialog(activity);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("正在获取地点...");
		progressDialog.setCancelable(false);
		// The key listener consumes Back, so the spinner stays up until a result runnable closes
		// it.
		progressDialog.setOnKeyListener(new RouteKeyListener(this));
		progressDialog.setOnDismissListener(new RouteDismissListener(this));
		UserApp.showDialog(progressDialog);
		PoiSearcher srh = new PoiSearcher(activity, new RouteSearchCallback(this));
		// Passes the current city name when the map version string contains "baidu", otherwise the
		// city code.
		srh.searchPoi(MapManager.getVersion().contains("baidu")?
				 UserApp.getInstance().getCurCityName()
				:UserApp.getInstance().getCurCityCode(), route);
	}
	public final void showRoutes(){
		if (routes.size()>0){
			if (routes.size()==1){
				//只有一个路段，则显示总体情况
				PoiData route=routes.get(0);
				activity.mapController.poiOverlay.clearItems();
				List<PoiInfo> rList = new ArrayList<PoiInfo>();
				PoiInfo poi = new PoiInfo();
				poi.setPoiId(route.getName());
				poi.setCategory(route.getSubtitle());
				poi.setName(route.getUid());
				poi.setLat(Double.toString(route.getPoint().getX()));
				poi.setLng(Double.toString(route.getPoint().getY()));
				rList.add(poi);
				activity.mapController.showPois(rList, 0, false, false, 0);
			}else if (routes.size()>1){
				//当有多个路段，选择一个
				AlertDialog.Builder b = new AlertDialog.Builder(activity);
				b.setTitle("选择路段");
				// Item 0 starts checked, but nothing is drawn until a row is tapped.
				b.setSingleChoiceItems(toNameArray(routes), 0,
						new RouteChoiceListener(this));
				UserApp.showDialog(b.create());
			}
		}else {
			UserApp.showToast(activity, "查询不到该路段信息！");
		}
	}
	private static String[] toNameArray(List<PoiData> list){
		String[] res=new String[list.size()];
		for (int i=0;i<list.size();i++){
			res[i]=list.get(i).getName();
		}
		return res;
	}
}
