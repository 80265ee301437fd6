/*
 * Account screen built from the act_account layout; its user info panel is refreshed each time the
 * screen resumes.
 */
package com.lorrazo.account;

import com.lorrazo.ba.ctact.CvActivity;

public class AccountActivity extends CvActivity {
	private UserInfoPanel userInfoPanel = new UserInfoPanel(this);
	
	@Override
	protected void doOnCreate() {
		doCreateWithLayout("act_account");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		userInfoPanel.refresh();
	}
}
