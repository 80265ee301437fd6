/*
 * Opens the AR view from a station's nearby map and checks the camera preview, the places view,
 * the sensor handling and the timed relocation. The activity is only created at first, so the
 * sensors and a location exist before start and resume look for them. The preview surface's
 * callbacks are then fired by hand to open the camera. The test moves the location and idles ten
 * seconds to see a new places view replace the old one. Finally it pauses and resumes to check
 * that sensor listening follows the lifecycle.
 */
package com.lorrazo.maps.objmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import com.lorrazo.AppTestSupport;
import com.lorrazo.autotraffic_zs_taxi.R;
import com.lorrazo.maps.ar.ArMarker;
import com.lorrazo.maps.ar.PoiView;
import com.lorrazo.nearby.NearbyMapActivity;
import com.lorrazo.nearby.NearbyTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

/** The AR view of nearby places. */
@RunWith(RobolectricTestRunner.class)
public class ARMapTest {
	/**
	 * Enables the network provider and pushes a location at longitude x and latitude y to the
	 * location listeners, stamped with the current time. The test calls it again later to move the
	 * device.
	 */
	static void fix(Context c, double x, double y) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLongitude(x);
		l.setLatitude(y);
		l.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) c.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(lm).simulateLocation(l);
	}

	@Test
	public void cameraPreviewWithPlacesTurningWithTheSensorAndRelocatedEveryTenSeconds() throws Exception {
		// the nearby map of a station, then its AR button
		NearbyMapActivity map = NearbyTest.openStationMap();
		assertEquals(View.VISIBLE, map.findViewById(R.id.armap).getVisibility());
		map.findViewById(R.id.armap).performClick();
		// Only create here, because the sensors and the first location must be in place before
		// start and resume let the activity look for them.
		ActivityController<ARMapActivity> c = Robolectric.buildActivity(ARMapActivity.class, shadowOf(map).getNextStartedActivity()).create();
		ARMapActivity ar = c.get();
		SensorManager sm = (SensorManager) ar.getSystemService(Context.SENSOR_SERVICE);
		// Robolectric's sensor manager offers no sensor until one is added, so without these the
		// activity would find nothing to listen to.
		for (int type : new int[] {Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION})
			shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
		fix(ar, 113.5480, 22.2270);
		c.start().resume().visible();

		// The camera's picture fills the screen.
		FrameLayout layout = (FrameLayout) ar.findViewById(R.id.MainLayout);
		SurfaceView preview = (SurfaceView) layout.getChildAt(0);
		// The fake holder creates no surface on its own, so each registered callback is told
		// surfaceCreated; the camera open asserted next follows from that.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
			cb.surfaceCreated(preview.getHolder());
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());

		// The refresh locates at once; the places are then drawn over the picture.
		AppTestSupport.waitFor(() -> ar.poiView != null);
		PoiView first = ar.poiView;
		assertNotNull(first);
		// The preview plus two more views. The count is the same after the relocation, which shows
		// the places view is replaced rather than added.
		assertEquals(3, layout.getChildCount());
		assertEquals("香洲区 迎宾南路", ar.curLocAddr);
		// every place of the map follows the current location in the view's list
		assertEquals(map.poiList.size() + 1, ar.poiList.size());
		// label is not public, so it is read by reflection.
		Field label = ArMarker.class.getDeclaredField("label");
		label.setAccessible(true);
		// Entry 0 is the current location, labelled with its address. Entries 1 to n are the map's
		// places in the same order, each labelled with its POI id.
		assertEquals("香洲区 迎宾南路", label.get(ar.poiList.get(0)));
		for (int i = 0; i < map.poiList.size(); i++)
			assertEquals(map.poiList.get(i).getPoiId(), label.get(ar.poiList.get(i + 1)));

		// The orientation sensor turns the view: its azimuth is kept for drawing.
		for (long t = 1; t <= 3; t++)
			shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
					sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] {120, 0, 0}).setTimestamp(t * 20000000L).build());
		assertTrue(ar.sensorValues[0] > 90); // the platform smooths the azimuth towards 120

		// Ten seconds later it locates again, at the new fix.
		fix(ar, 113.5350, 22.2560);
		// Ten seconds on the looper let the timed relocation run, and it reads the location set
		// just before.
		AppTestSupport.idle(10000);
		assertEquals(113.5350, ar.curLocX, 1e-6);
		assertEquals("香洲区 康宁路", ar.curLocAddr);
		// The relocation builds a new places view instead of updating the first one.
		assertNotSame(first, ar.poiView);
		assertEquals(3, layout.getChildCount());

		// Left, the view stops listening to the sensor; back again, it listens anew.
		float azimuth = ar.sensorValues[0];
		// After pause, the 300-degree event must leave the kept azimuth unchanged, since no
		// listener remains.
		c.pause();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] {300, 0, 0}).setTimestamp(80000000L).build());
		assertEquals(azimuth, ar.sensorValues[0], 0);
		c.resume();
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(
				sm.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[] {300, 0, 0}).setTimestamp(100000000L).build());
		// After resume, the same reading reaches the activity again.
		assertTrue(ar.sensorValues[0] != azimuth);
	}
}
