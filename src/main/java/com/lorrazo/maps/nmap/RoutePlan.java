/*
 * Instances come only from planDrivingRoute, which hands the callback a single straight plan
 * between the two points. getDistance asks MapService for the length between the endpoints, and
 * RouteLineOverlay reads the package-private endpoints.
 */
package com.lorrazo.maps.nmap;

import android.os.Handler;
import android.os.Looper;

import com.lorrazo.mapservice.MapService;

import java.util.Collections;
import java.util.List;

/** A driving route; the map service's route is the straight line between the two points. */
public class RoutePlan {
    public interface RoutePlanCallback {
        void onRoutes(List<RoutePlan> routes);

        void onNoRoute();
    }

    final GeoPoint2 from, to;

    private RoutePlan(GeoPoint2 from, GeoPoint2 to) {
        this.from = from;
        this.to = to;
    }

    /** Length in metres. */
    public int getDistance() {
        // Rounded to whole metres, so 1234.6 becomes 1235.
        return (int) Math.round(MapService.distance(from.getX(), from.getY(), to.getX(), to.getY()));
    }

    /** The routes reach the callback later on the main thread; without both points there is none. */
    public static void planDrivingRoute(GeoPoint2 from, GeoPoint2 to, RoutePlanCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Checked inside the post, so both outcomes arrive asynchronously on the main thread.
            if (from == null || to == null)
                callback.onNoRoute();
            else
                callback.onRoutes(Collections.singletonList(new RoutePlan(from, to)));
        });
    }
}
