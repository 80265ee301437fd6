/*
 * Adds an exit confirmation to a title-bar helper bound to the main activity: bindActivity stores
 * the activity, and showExitDialog builds a yes/no alert whose positive button finishes it through
 * ExitConfirmListener.
 */
package com.lorrazo.autotraffic.main;

import android.app.Activity;

import com.lorrazo.common.helpers.TitleBarHelper;
import com.lorrazo.ba.net.UserApp;

public final class ExitHelper extends TitleBarHelper
{

	@Override
	public final void bindActivity(Activity activity1)
	{
		super.bindActivity(activity1);
		// The cast only works for MainIndexActivity. showExitDialog needs bindActivity to have run
		// first.
		activity = (MainIndexActivity)activity1;
	}

	public final void showExitDialog()
	{
		UserApp
			.showDialog(UserApp.newAlertBuilder(activity)
				.setTitle("\u9000\u51FA")
				.setMessage("\u786E\u5B9A\u8981\u9000\u51FA\u5417\uFF1F")
				.setPositiveButton("\u662F", new ExitConfirmListener(this))
				.setNegativeButton("\u5426", null).create());
	}

	/**
	 * Set by bindActivity; read by ExitConfirmListener and MainMenuUrlExecListener.
	 */
	public MainIndexActivity activity;
}
