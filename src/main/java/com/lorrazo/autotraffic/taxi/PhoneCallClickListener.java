/*
 * Calls a taxi company when its row is clicked. It joins the row's CITYCODE and PHONE values into
 * one number. A missing or empty PHONE does nothing.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

import com.lorrazo.common.CommonHelper;

import java.util.Map;

final class PhoneCallClickListener implements View.OnClickListener
{
	final TaxiCallMapActivity.CompanyAdapter adapter;

	private final Map params;
	PhoneCallClickListener(TaxiCallMapActivity.CompanyAdapter callTaxiAdapter, Map map)
	{
		adapter = callTaxiAdapter;
		params = map;
	}
	@Override
	public final void onClick(View view) {
		String cityCode = (String)params.get("CITYCODE");
		String phone = (String)params.get("PHONE");

		if (phone != null && !"".equals(phone)) {
			CommonHelper.callPhone(adapter.activity, cityCode + phone);
		}
	}

}
