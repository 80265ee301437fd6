/*
 * Binds the standard title bar of an activity. bindActivity stores the activity through the
 * superclass, then looks up the bar's left, right, title and city-switch views and wires the left
 * area to finish the activity. bindSwitchCity separately enables the city switcher when the city
 * setting allows it. Two static utilities pass activity results on to UserApp and size a ListView
 * so it shows all its rows.
 */
package com.lorrazo.common.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.net.ValueUtil;
import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.util.helpers.EventLogger;
import com.lorrazo.autotraffic_zs_taxi.R;

public class TitleBarHelper extends EventLogger {
	public RelativeLayout leftLayout, rightLayout, switchCityLayout, switchCityContainer;
	public TextView leftText, rightText, middleTitle;
	public ImageView leftImage, rightImage, moreCity;
	
	@Override
	public void bindActivity(Activity actv) {
		super.bindActivity(actv);
		// initViews reads activity, which super.bindActivity sets, so this order is required.
		initViews();
	}
	
	@Override
	public final void initViews(){
		leftLayout = (RelativeLayout) activity.findViewById(R.id.left_layout);
		if (leftLayout != null) {
			leftLayout.setOnClickListener(new BackClickListener(this));
		}

		int rid = AppUrlManager.getAndroidResourceIdOfURL("res://id/left_img");
		leftImage = (ImageView) activity.findViewById(rid);
		rid = AppUrlManager.getAndroidResourceIdOfURL("res://id/left_text");
		leftText = (TextView) activity.findViewById(rid);
		rightLayout = (RelativeLayout) activity.findViewById(R.id.right_layout);
		rightImage = (ImageView) activity.findViewById(R.id.right_img);
		rid = AppUrlManager.getAndroidResourceIdOfURL("res://id/right_text");
		rightText = (TextView) activity.findViewById(rid);
		middleTitle = (TextView) activity.findViewById(R.id.middle_title);
		// switchCityLayout and switchCityContainer look up the same id; bindSwitchCity fills the
		// container from the activity passed to it.
		switchCityLayout = (RelativeLayout) activity.findViewById(R.id.switch_city_layout);
		moreCity = (ImageView) activity.findViewById(R.id.more_city);
	}
	
	public final void bindSwitchCity(Activity act) {
		switchCityContainer = (RelativeLayout) act
				.findViewById(R.id.switch_city_layout);
		// The switcher is wired only when the view exists and the AUTO_SWITCH_CITY city setting
		// converts to 1; otherwise no listener is set and moreCity keeps its visibility.
		if (switchCityContainer != null
				&& ValueUtil.IntConverter.toInt(UserApp.getInstance().getCityInfo(
						"APP_SETTINGS.AUTO_SWITCH_CITY")) == 1) {
			switchCityContainer.setOnClickListener(new SwitchCityClickListener(
					act));
			// moreCity is found by initViews, so it is shown here only if bindActivity ran before.
			if (moreCity != null)
				moreCity.setVisibility(View.VISIBLE);
		}
	}

	public static void forwardActivityResult(Activity act, int requestCode,
			int resultCode, Intent data) {
		UserApp.getInstance().notifyActivityResult(act, requestCode, resultCode, data);
	}

	// sizes the list so that all rows show without scrolling
	public static void fitListHeight(ListView list) {
		ListAdapter listAdapter = list.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int cnt = listAdapter.getCount();
			for (int i = 0; i < cnt; i++) {
				View listItem = listAdapter.getView(i, null, list);
				// Measuring with 0, 0 passes unspecified specs, so each freshly built row reports
				// its natural height.
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams p = list.getLayoutParams();
			// Example: 3 rows of 40 px with a 1 px divider give 40*3 + 1*2 = 122 px; no rows give 0.
			// The list must already have layout params.
			p.height = totalHeight
					+ list.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
			list.setLayoutParams(p);
		}
	}	
}
