package com.lorrazo.maps.objmap;

import android.view.View;

import com.lorrazo.ba.net.HttpClientUtil;
import com.lorrazo.ba.ctact.AppUrlManager;

final class VideoPlayListener implements
		android.view.View.OnClickListener {
	private PoiOverlay overlay;

	VideoPlayListener(PoiOverlay poiOverlay) {
		this.overlay = poiOverlay;
	}

	/**
	 * A null or empty videoUrl does nothing. Internal schemes open directly, and any other value
	 * is URL-encoded into the playvideo route.
	 */
	public final void onClick(View v) {
		if (this.overlay.videoUrl != null
				&& !"".equals(this.overlay.videoUrl)) {
			if (this.overlay.videoUrl.startsWith("app://")
					|| this.overlay.videoUrl
							.startsWith("act://")
					|| this.overlay.videoUrl
							.startsWith("cmd://")) {
				AppUrlManager.gotoURL(v.getContext(), v,
						this.overlay.videoUrl);
			} else {
				AppUrlManager.gotoURL(v.getContext(), v,
						"app://playvideo/?vedioUrl=" + HttpClientUtil.urlEncode(this.overlay.videoUrl));
			}
		}

	}
}
