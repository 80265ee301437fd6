/*
 * searchPoi queries MapService.search on the calling thread. Each place becomes a PoiData with its
 * name as both name and uid and its address as subtitle, and the whole list is then posted to the
 * main looper. The context is not kept.
 */
package com.lorrazo.maps.nmap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorrazo.mapservice.MapService;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the places and roads of a city (its name or code) by keyword through the map service.
 * The results, maybe none, reach the callback later on the main thread.
 */
public class PoiSearcher {
    public interface PoiSearchCallback {
        void onResults(List<PoiData> results);

        void onError(String error);
    }

    private final PoiSearchCallback callback;

    public PoiSearcher(Context context, PoiSearchCallback callback) {
        this.callback = callback;
    }

    public void searchPoi(String city, String keyword) {
        List<PoiData> results = new ArrayList<PoiData>();
        for (MapService.Place p : MapService.search(city, keyword)) {
            PoiData poi = new PoiData();
            poi.setName(p.name);
            poi.setUid(p.name);
            poi.setSubtitle(p.address);
            poi.setPoint(new GeoPoint2(p.x, p.y));
            results.add(poi);
        }
        // Posted even when searchPoi runs on the main thread, so onResults always runs after
        // searchPoi has returned.
        new Handler(Looper.getMainLooper()).post(() -> callback.onResults(results));
    }
}
