/*
 * Handler that calls startLocating on the activity for message code 1. Every message, including
 * that one, is then passed on to the default handling.
 */
package com.lorrazo.maps.objmap;

import android.os.Handler;
import android.os.Message;

final class MapHandler extends Handler {
	private ARMapActivity activity;

	MapHandler(ARMapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			activity.startLocating();
			break;
		}
		super.handleMessage(msg);
	}
}
