/*
 * Shows the device position on an NmapMapView by feeding location fixes into the Baidu
 * MyLocationOverlay, and exposes itself as a MapLayer for attaching and detaching. The constructor
 * builds a LocationTracker with a listener wrapping this overlay. startLocating creates a fresh
 * LocationData, registers it through setData and starts the tracker. Each fix passed to
 * onLocationReceived copies latitude, longitude, radius and direction into that same LocationData,
 * then refreshes the map. The tracking flag makes repeated start or stop calls do nothing.
 */
package com.lorrazo.maps.objmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.nmap.GeoPoint2;
import com.lorrazo.maps.nmap.LocationTracker;
import com.lorrazo.maps.nmap.MapLayer;
import com.lorrazo.maps.nmap.NmapMapView;

/**
 * Extends the Baidu MyLocationOverlay and integrates it with the
 * NmapMapView classes as a map layer.
 */
public final class GpsLocationOverlay extends MyLocationOverlay implements MapLayer {
	public Context context;

	protected NmapMapView mapView;

	protected Bitmap bitmap;

	protected Handler handler = new LocationOverlayHandler(this);

	protected LocationTracker locator;

	protected boolean tracking;

	LocationTracker.LocationTrackerListener mapListener;
	private LocationData locationData;

	public GeoPoint2 getLocation() {
		return this.currentLocation;
	}

	private GeoPoint2 currentLocation;

	/**
	 * Expects location.ori to hold a BDLocation, otherwise the cast throws. It writes into the
	 * object created by startLocating, so that call must come first or locationData is still null
	 * here.
	 */
	public void onLocationReceived(GeoPoint2 location) {
		this.currentLocation = location;
		BDLocation loc = (BDLocation)location.ori;
		locationData.latitude = loc.getLatitude();
		locationData.longitude = loc.getLongitude();
		locationData.accuracy = loc.getRadius();
		locationData.direction = loc.getDerect();
		Log.d("loc", String.format("nmaploc: lat: %f lon: %f",
				loc.getLatitude(), loc.getLongitude()));
		this.setData(locationData);
		mapView.refresh();
	}

	public boolean hasLocation() {
		return currentLocation != null;
	}

	public boolean isTracking() {
		return this.tracking;
	}

	public GpsLocationOverlay(Context context, NmapMapView mapView,
			LocationTracker.LocationTrackerListener mapListener) {
		super(mapView);
		this.context = context;
		this.mapListener = mapListener;
		this.mapView = mapView;
		BitmapDrawable marker = (BitmapDrawable) context.getResources()
				.getDrawable(R.drawable.marker_gpsvalid);
		this.setMarkerIcon(marker);
		this.tracking = false;

		OverlayLocationListener locListener = new OverlayLocationListener(this);

		this.locator = new LocationTracker(context, locListener);
	}

	public void setMarkerIcon(BitmapDrawable drawable) {
		this.bitmap = drawable.getBitmap();
	}

	public void startLocating() {
		// The flag keeps the tracker from being started twice. A restart after stopLocating
		// registers a new LocationData object rather than reusing the old one.
		if (!this.tracking) {
			this.tracking = true;
			locationData = new LocationData();
			setData(locationData);
			this.locator.start();
		}
	}

	public void stopLocating() {
		if (this.tracking) {
			this.tracking = false;
			this.locator.stop();
		}
	}

	public void startCompass() {
		this.enableCompass();
	}

	public void stopCompass() {
		this.disableCompass();

	}

	@Override
	public void attachTo(NmapMapView mapView) {
		mapView.addLayer(this);
	}

	@Override
	public void detachFrom(NmapMapView mapView) {
		mapView.removeLayer(this);
	}

	@Override
	public void redraw(NmapMapView mapView) {
	}

}
