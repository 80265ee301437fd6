/*
 * Sends message 1 to the activity's handler, then reposts itself so this repeats every 10 seconds
 * until removed.
 */
package com.lorrazo.maps.objmap;

import android.os.Message;

final class ArRefreshRunnable implements Runnable {
	private ARMapActivity activity;

	ArRefreshRunnable(ARMapActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void run() {
    	Message m=new Message();
    	m.what=1;
        activity.handler.sendMessage(m);
        activity.handler.postDelayed(this, 10000L);
    }
}
