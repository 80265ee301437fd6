package com.lorrazo.autotraffic.main;

import android.app.Activity;
import android.os.Bundle;

import com.lorrazo.autotraffic_zs_taxi.R;

/** The app's main screen, opened by the splash. */
public class MainIndexActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_main_index);
	}
}
