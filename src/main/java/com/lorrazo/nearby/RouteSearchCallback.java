/*
 * Receives route search results and hands them to the UI thread by posting through the search text
 * view; results replace the helper's routes list before the post.
 */
package com.lorrazo.nearby;

import java.util.List;

import com.lorrazo.maps.nmap.PoiData;
import com.lorrazo.maps.nmap.PoiSearcher.PoiSearchCallback;

final class RouteSearchCallback implements PoiSearchCallback {
	final RouteSearchHelper host;
	RouteSearchCallback(RouteSearchHelper host) {this.host=host;}
	public final void onResults(List<PoiData> regions) {
		host.routes.clear();
		host.routes.addAll(regions);
		host.activity.searchText.post(new RouteSuccessRunnable(this));
	}

	public final void onError(final String cvResult) {
		host.activity.searchText.post(new RouteErrorRunnable(this,cvResult));
	}
}
