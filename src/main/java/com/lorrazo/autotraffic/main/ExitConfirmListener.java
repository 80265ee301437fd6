/*
 * Positive-button handler of the exit dialog built by ExitHelper.showExitDialog; it finishes the
 * bound main activity.
 */
package com.lorrazo.autotraffic.main;

import android.content.DialogInterface;

final class ExitConfirmListener
	implements android.content.DialogInterface.OnClickListener
{

	ExitConfirmListener(ExitHelper exithelper)
	{
		owner = exithelper;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		owner.activity.finish();
	}

	final ExitHelper owner;
}
