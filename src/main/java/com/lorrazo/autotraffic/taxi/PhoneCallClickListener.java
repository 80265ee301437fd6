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
		String s = (String)params.get("CITYCODE");
		String s1 = (String)params.get("PHONE");

		// Same rule as the dial listener: nothing happens without a PHONE value, and CITYCODE is
		// prepended directly.
		if (s1 != null && !"".equals(s1)) {
			String s2 = (new StringBuilder(String.valueOf(s))).append(s1).toString();
			CommonHelper.callPhone(adapter.activity, s2);
		}
	}

}
