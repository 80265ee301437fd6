/*
 * Closes the title bar's activity by calling finish on it when the left area of the bar is
 * clicked.
 */
package com.lorrazo.common.helpers;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	private TitleBarHelper titleBar;

	BackClickListener(TitleBarHelper titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public final void onClick(View view) {
		this.titleBar.activity.finish();
	}
}
