/*
 * Checks SessionInfo and GpsLocation against Robolectric's location manager and shared
 * preferences. It covers a session's clock stamp, validity and JSON round trip, and GpsLocation
 * capturing and saving a location only when its time changes. It also covers loading a saved
 * location once, returning nothing while AnalyticsFlags is off, and reading partial JSON.
 */
package com.telrezo.analytics.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;

import com.telrezo.analytics.AnalyticsFlags;
import com.telrezo.analytics.AnalyticsPrefs;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	/**
	 * Many digits, so that the float-precision assertion after a save and load differs from the
	 * double value.
	 */
	private static final double LAT = 48.123456789;
	private static final double LNG = 11.987654321;
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * The location's time is what capture and save are expected to compare when deciding whether
	 * the location changed.
	 */
	private void setFix(long time) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(LAT);
		fix.setLongitude(LNG);
		fix.setTime(time);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
	}

	@Test
	public void sessionTakesNowIsValidOnlyWithIdAndRoundTripsJson() throws Exception {
		SessionInfo session = new SessionInfo();
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), session.date);
		assertTrue(session.time.matches("\\d\\d:\\d\\d:\\d\\d"));
		assertFalse(session.isValid());
		session.setSessionId("s1");
		assertTrue(session.isValid());

		JSONObject json = new JSONObject();
		session.toJson(json);
		SessionInfo copy = new SessionInfo();
		// Cleared so the assertion shows that fromJson fills the date rather than the constructor.
		copy.date = null;
		copy.fromJson(json);
		assertEquals(session.date, copy.date);
		assertEquals(session.time, copy.time);
		assertEquals("s1", copy.sessionId);

		// Without the session id key, fromJson is expected to throw JSONException.
		json.remove(SessionInfo.SESSION_ID_KEY);
		try {
			copy.fromJson(json);
			throw new AssertionError("no session id accepted");
		} catch (JSONException expected) {
		}
	}

	@Test
	public void newFixIsCapturedOnceAndSavedFixLoadsOnceAtFloatPrecision() {
		setFix(1000L);
		GpsLocation captured = GpsLocation.captureIfChanged(app);
		assertEquals(LAT, captured.latitude, 0);
		assertEquals(1000L, captured.time);
		// Same time 1000, so a second capture is expected to give null.
		assertNull(GpsLocation.captureIfChanged(app));

		SharedPreferences preferences = AnalyticsPrefs.getPreferences(app);
		// Still 1000 after the capture, so nothing is expected to be saved until the time becomes
		// 2000.
		assertNull(GpsLocation.saveIfChanged(app, preferences));
		setFix(2000L);
		assertNotNull(GpsLocation.saveIfChanged(app, preferences));
		GpsLocation saved = GpsLocation.loadSaved(app);
		assertEquals((float) LAT, saved.latitude, 0);
		assertEquals((float) LNG, saved.longitude, 0);
		assertEquals(2000L, saved.time);
		// A saved location is expected to load only once.
		assertNull(GpsLocation.loadSaved(app));
	}

	@Test
	public void gpsIsNullWhenAnalyticsAreOff() {
		setFix(3000L);
		AnalyticsFlags.enabled = false;
		try {
			assertNull(GpsLocation.captureIfChanged(app));
			assertNull(GpsLocation.saveIfChanged(app, AnalyticsPrefs.getPreferences(app)));
			assertNull(GpsLocation.loadSaved(app));
		} finally {
			// Restored in finally because the static flag would otherwise stay off for the tests
			// that run after.
			AnalyticsFlags.enabled = true;
		}
	}

	@Test
	public void gpsRoundTripsJsonAndKeepsFieldsForMissingKeys() throws Exception {
		GpsLocation gps = new GpsLocation();
		assertFalse(gps.isValid());
		gps.latitude = LAT;
		gps.longitude = LNG;
		gps.time = 5L;
		JSONObject json = new JSONObject();
		gps.toJson(json);
		GpsLocation copy = new GpsLocation();
		copy.fromJson(json);
		assertEquals(LAT, copy.latitude, 0);
		assertEquals(LNG, copy.longitude, 0);
		assertEquals(5L, copy.time);
		assertTrue(copy.isValid());

		// Only latitude is present, so longitude is expected to keep its earlier value.
		copy.fromJson(new JSONObject().put(GpsLocation.LAT_KEY, 1.5));
		assertEquals(1.5, copy.latitude, 0);
		assertEquals(LNG, copy.longitude, 0);
	}
}
