/*
 * Handles a click on a company row by placing a call to CITYCODE followed by PHONE, taken from the
 * row's map. Rows without a phone are ignored.
 */
package com.lorrazo.autotraffic.taxi;

import android.view.View;

import com.lorrazo.common.CommonHelper;

import java.util.Map;

final class PhoneDialClickListener implements View.OnClickListener
{
	final TaxiCallMapActivity.CompanyAdapter adapter;

	private final Map params;
	PhoneDialClickListener(TaxiCallMapActivity.CompanyAdapter callTaxiAdapter, Map map)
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
