/*
 * Runs the search loop on one long-lived thread. Each pass builds a signed query URL from the
 * manager's search center, city name and code, and radius, loads JSON, and posts the outcome to
 * the manager's handler. It then waits on the thread object until startSearch notifies it. A pass
 * that finds searchThread null exits instead of waiting.
 */
package com.lorrazo.autotraffic.taxi;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.net.UserApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class TaxiSearchTask implements Runnable
{
	final TaxiMapManager owner;
	TaxiSearchTask(TaxiMapManager owner)
	{
		this.owner = owner;
	}
	@Override
	public final void run() {
		while (this.owner.searchThread != null) {
			this.owner.running = true;
			this.owner.searchResult = null;
			double x = this.owner.searchCenter.getX();
			double y = this.owner.searchCenter.getY();
			try {
				String url = TaxiMapManager.buildSearchUrl("TAXI_POI_SEARCH");
				try {
					String sx = Double.toString(x);
					String sy = Double.toString(y);
					url = url + "&cityName=" + URLEncoder.encode(this.owner.cityName, "UTF-8");
					url = url + "&city=" + UserApp.getInstance().getCurCityCode();
					url = url + "&x=" + sx;
					url = url + "&y=" + sy;
					url = url + "&r=" + Integer.toString(this.owner.searchRadius);
				} catch (UnsupportedEncodingException ex) {
				}
				String sign = HttpClientUtil.computeUrlSign(url);
				// The sign covers every parameter appended above, so anything appended after this
				// line is outside it.
				this.owner.searchUrl = url + "&verifyCode=" + sign;
				this.owner.searchResult = UserApp.getInstance().loadJson(this.owner.searchUrl, 0L);
			} catch (Exception ret) {
				ret.printStackTrace();
				this.owner.messageHandler.sendMessage(this.owner.messageHandler.obtainMessage(1005, ret.getMessage()));
			}
			// When loading threw, searchResult is still null and running still true, so 1003
			// follows the 1005 message. scheduleRefresh cancels any earlier timer first, so this
			// leaves at most one pending refresh.
			try {
				if (this.owner.searchResult != null)
					this.owner.messageHandler.sendMessage(this.owner.messageHandler.obtainMessage(1002));
				else if (this.owner.running)
					this.owner.messageHandler.sendMessage(this.owner.messageHandler.obtainMessage(1003));
			} catch (Throwable ex) {
				ex.printStackTrace();
			} 
			this.owner.running = false;
			if (this.owner.searchThread != null)
				try {
					synchronized (this.owner.searchThread) { 
						this.owner.searchThread.wait(); 
					}
				} catch (InterruptedException ex) {
				}
			else
				break;
		}

	}
}
