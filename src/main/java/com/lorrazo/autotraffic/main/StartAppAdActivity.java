/*
 * Splash screen that shows the cached ad image and posts StartMainRunnable on the image view to
 * run after 4000 ms. When the screen is paused, it posts HandlerPostRunnable through a
 * FinishHandler to run after 1000 ms.
 */
package com.lorrazo.autotraffic.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.lorrazo.autotraffic_zs_taxi.R;

public class StartAppAdActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_ad);
		new AdImageManager(this);
		AdImageManager.showCachedAdImage(findViewById(R.id.ad_image1));
		findViewById(R.id.ad_image1).postDelayed(new StartMainRunnable(this), 4000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Handler h = new FinishHandler(this);
		h.postDelayed(new HandlerPostRunnable(this, h), 1000);
	}

}
