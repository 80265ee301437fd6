/*
 * Map overlay of points of interest that builds a popup for each item, plus the dialogs used for
 * taxi calls. TAXI items get the taxi layout and a call button. Every other type gets a phone or
 * nearby-search left button and a click listener that plays videoUrl, and a right button unless it
 * is a road camera. createPopup writes key and videoUrl on the overlay itself. key therefore
 * reflects the last popup built, and videoUrl, which VideoPlayListener reads, reflects the last
 * non-taxi popup.
 */
package com.lorrazo.maps.objmap;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.nmap.BasePoiOverlay;
import com.lorrazo.maps.nmap.NmapMapView;
import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.nmap.PoiPopupView;

import java.util.List;

public class PoiOverlay extends BasePoiOverlay {
	protected String videoUrl = null;
	public String key = null;

	public PoiOverlay(Context context, NmapMapView mapView, Drawable icon,
			List<PoiData> items) {
		super(context, mapView, icon, items);
	}

	/**
	 * Creates a view for this PoiItem.
	 */
	@Override
	protected PoiPopupView createPopup(PoiData item) {
		PoiPopupView pv;
		if ("TAXI".equals(item.getType())) {
			pv = new PoiPopupView(context, R.layout.poi_popup_taxi);
			key = item.getType() + ":" + item.getUid();
			pv.setOnClickListener(new TaxiPopupClickListener(this, item));
			pv.setSubtitle(item.getUid());
			pv.setTitle(item.getName());
			pv.setRightButton(0, new CallTaxiListener(this, item));
		} else {
			pv = new PoiPopupView(context);
			pv.setTitle(item.getName());
			String subtitle = item.getSubtitle();
			// A missing or empty subtitle falls back to a default country label. For road cameras
			// it is replaced further down.
			if (subtitle == null || subtitle.length() == 0)
				subtitle = "中国";

			if (!"ROAD_CAM".equals(item.getType())) {
				pv.setRightButton(0, new PoiRightButtonListener(this, item));
			}
			if (item.getPhone() != null && item.getPhone().length() > 0) {
				pv.setLeftButton(0, new CallTelListener(this, item));
			} else {
				NearbySearchListener searchListener = new NearbySearchListener(this, item);
				pv.setLeftButton(R.drawable.fujin_poi_btn, searchListener);
			}
			key = item.getType() + ":" + item.getUid();
			if ("ROAD_CAM".equals(item.getType())) {
				// For ROAD_CAM items the uid serves as the video URL.
				videoUrl = item.getUid();
				subtitle = "道路视频监控";
			} else {
				videoUrl = null;
			}
			pv.setSubtitle(subtitle);
			pv.setOnClickListener(new VideoPlayListener(this));

		}
		return pv;
	}

	public void showTaxiInfo(PoiData curPoi) {
		AlertDialog.Builder builder = UserApp
				.newAlertBuilder(this.context);
		String uid = curPoi.getUid();
		builder.setTitle("车辆信息");
		// Once curTaxi is stored in city info, the dialog shows only the details and offers no
		// call buttons.
		if (UserApp.getInstance().getCityInfoObject(
				"curTaxi") == null) {
			builder.setMessage("车牌：" + uid + "\n距离：" + curPoi.getName()
					+ "\n电话：" + curPoi.getPhone() + "\n\n是否电话联系司机?");
			builder.setPositiveButton("是", new ConfirmCallListener(
					this, curPoi));
			builder.setNegativeButton("否", new CancelCallListener());
		} else {
			builder.setMessage("车牌：" + uid + "\n距离：" + curPoi.getName()
					+ "\n电话：" + curPoi.getPhone());
		}
		UserApp.showDialog(builder.create());
	}

	/**
	 * The negative button ("是") saves the taxi as curTaxi through SaveTaxiListener. The positive
	 * button goes to ContinueCallListener.
	 */
	public void showCallConfirm(Context context, PoiData curPoi) {
		AlertDialog.Builder builder = UserApp.newAlertBuilder(context);
		builder.setTitle("温馨提示");
		builder.setMessage("是否成功叫车?");
		builder.setPositiveButton("继续叫车",new ContinueCallListener());
		builder.setNegativeButton("是", new SaveTaxiListener(
						curPoi));
		UserApp.showDialog(builder.create());
	}

}
