/*
 * Builds the "more" screen. createCtTagUI wires the rows that carry command URLs. One shared
 * MoreRowClickListener handles the feedback, update and rating rows and tells them apart by view
 * id.
 */
package com.lorrazo.account.more;

import android.app.Activity;
import android.os.Bundle;

import com.lorrazo.account.R;
import com.lorrazo.ba.ctact.CtActEnvHelper;
import com.lorrazo.ba.net.UserApp;

/**
 * The "more" screen (act_more). Rows whose tag is a command URL open it (messages, guide, about
 * and the app's own rows); the feedback row opens the server's feedback page, the update row checks
 * for a new version with a progress dialog, and the rating row opens the app in the market.
 */
public class CommonMoreActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more);
		// Called right after setContentView, so the tagged rows already exist when it runs.
		CtActEnvHelper.createCtTagUI(this, null, null);
		MoreRowClickListener rowListener = new MoreRowClickListener(this);
		findViewById(R.id.rel_set_set_feedback).setOnClickListener(rowListener);
		findViewById(R.id.rel_set_about_update).setOnClickListener(rowListener);
		findViewById(R.id.rel_set_user_rating).setOnClickListener(rowListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// UserApp is told of each resume here and of each pause in onPause.
		UserApp.getInstance().notifyActResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UserApp.getInstance().notifyActPause(this);
	}
}
