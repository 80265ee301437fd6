/*
 * Callbacks for the road video data load. A cancel or an error shows a toast on the menu's
 * context. A successful load stores the list on MapLayerMenu and shows the videos, or shows a
 * toast when the list is empty.
 */
package com.lorrazo.maps.objmap;

import com.lorrazo.ba.net.UserApp;
import com.lorrazo.ba.ctact.CtDataLoader;

final class RoadVideoLoadListener implements
		CtDataLoader.OnCtDataEvent {
	private MapLayerMenu owner;

	RoadVideoLoadListener(MapLayerMenu owner) {
		this.owner = owner;
	}

	public final void onDataCanceled() {
		UserApp.showToast(this.owner.context, "操作中止");

	}

	public final void onDataError(String error) {
		UserApp.showToast(this.owner.context, error);

	}

	public final void afterFetchData() {
	}

	public final void onDataLoaded(CtDataLoader dataLoader) {
		this.owner.roadVideoList = this.owner.dataLoader
				.getCurrentDataListSS();
		if (this.owner.roadVideoList.size() > 0) {
			this.owner.showRoadVideos(); // 处理道路视频
		} else {
			UserApp.showToast(this.owner.context, "抱歉，此城市暂不提供道路视频！");
		}
	}
}
