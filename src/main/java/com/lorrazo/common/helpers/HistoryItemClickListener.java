/*
 * Forwards a tap on a history row to the helper's recall listener, passing the row position, which
 * is the index into the list that displayHistory rendered.
 */
package com.lorrazo.common.helpers;

import android.view.View;
import android.widget.AdapterView;

final class HistoryItemClickListener implements AdapterView.OnItemClickListener {
	private CustomHistoryHelper helper;

	HistoryItemClickListener(CustomHistoryHelper helper) {
		this.helper = helper;
	}

	@Override
	public final void onItemClick(AdapterView<?> adapterView,View view, int pos, long itemId) {
		helper.recallListener.onRecallHistory(pos);
		return;
	}
}
