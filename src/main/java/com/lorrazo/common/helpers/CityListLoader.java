/*
 * Sets up the inherited CvtDataLoader for the city list: init with a fixed cvtId, two extra params
 * built from a global demo-mode value and the city_sys_type resource, and a one-week cache
 * lifetime.
 */
package com.lorrazo.common.helpers;

import android.content.Context;

import com.lorrazo.ba.ctact.AppUrlManager;
import com.lorrazo.ba.ctact.CvtDataLoader;

public final class CityListLoader extends CvtDataLoader {
	private int cvtId = 610061;

	public final void load(Context context) {
		init(context, cvtId);
		extraParams = "addparam=P_DEMOMODE:${GPARAM[DEMO_MODE]}&addparam=P_SYSTYPE:"
				+ AppUrlManager.getAndroidResourceString(context, "city_sys_type");
		// 24*60*60*1000*7 = 604,800,000 ms, which fits in int because it is below 2,147,483,647.
		cacheExpireTm = 24 * 60 * 60 * 1000 * 7;//一个星期
	}
}
