/*
 * Wraps a longitude, latitude and fix time, converts them to and from JSON, and moves them between
 * Android location services and shared preferences. captureIfChanged and saveIfChanged both ask
 * isNewerFix whether the device fix is newer than the last recorded change time. Because
 * isNewerFix stores the new time, whichever call runs first takes the change and the other then
 * sees none. loadSaved reads back what saveIfChanged wrote. Each static entry point returns null
 * when AnalyticsFlags.enabled is false.
 */
package com.telrezo.analytics.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;

import com.telrezo.analytics.AnalyticsFlags;
import com.telrezo.analytics.AnalyticsPrefs;
import com.telrezo.common.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Utilities to manage Gps location.
 */
public final class GpsLocation implements JsonRecord
{
	public static final String LNG_KEY = "lng";
	public static final String LAT_KEY = "lat";
	public static final String GPS_TIME_KEY = "gps_time";

	public GpsLocation() {
	}

	public GpsLocation(final Location gps) {
		if (gps != null) {
			longitude = gps.getLongitude();
			latitude = gps.getLatitude();
			time = gps.getTime();
		}
	}
	/**
	 * @return the gps changed since last capture; null for no change.
	 */
	public static GpsLocation captureIfChanged(final Context context) {
		if(AnalyticsFlags.enabled)
		{
			SharedPreferences sp = AnalyticsPrefs.getPreferences(context);
			GpsLocation rev = null;
			final Location ll = DeviceUtils.getLocation(context);
			// A null location or an unchanged fix time leaves rev null, so callers get null for no
			// change.
			if(isNewerFix(ll, sp)){
				rev = new GpsLocation(ll);
			}
			return rev;
		}
		return null;
	}

	public static GpsLocation loadSaved(final Context context) {
		if (AnalyticsFlags.enabled) {
			SharedPreferences sp = AnalyticsPrefs.getPreferences(context);
			GpsLocation rev = new GpsLocation();
			if (sp.contains(GPS_TIME_KEY)) {
				rev.latitude = sp.getFloat(LAT_KEY, 0f);
				rev.longitude = sp.getFloat(LNG_KEY, 0f);
				rev.time = sp.getLong(GPS_TIME_KEY, 0L);
				// Only the time key is removed, so a second loadSaved returns null until
				// saveIfChanged stores a newer fix; the saved lat and lng stay behind.
				sp.edit().remove(GPS_TIME_KEY).commit();
				return rev;
			}
			return null;
		}
		return null;
	}

	/**
	 * Write GPS location if changed into shared preferences.
	 */
	public static SharedPreferences.Editor saveIfChanged(final Context context, final SharedPreferences preferences)
	{
		if (AnalyticsFlags.enabled) {
			SharedPreferences.Editor ret = null;
			Location curr = DeviceUtils.getLocation(context);
			if (isNewerFix(curr, preferences)) {
				ret = preferences.edit();
				// Coordinates are narrowed to float, so a value read back by loadSaved can differ
				// from the device fix in its low digits.
				ret.putFloat(LNG_KEY, (float)curr.getLongitude());
				ret.putFloat(LAT_KEY, (float)curr.getLatitude());
				ret.putLong(GPS_TIME_KEY, curr.getTime());
				ret.commit();
				return ret;
			}
			return null;
		}
		return null;
	}
	
	private static final String LAST_CHANGE_KEY = "last_gps_change_time";
	/**
	 * <code>true</code> if the current gps location is newer than the last
	 * recorded one; the new time is then recorded.
	 */
	static boolean isNewerFix(final Location curr, final SharedPreferences preferences)
	{
		if (curr != null) {
			final long lastChange = preferences.getLong(LAST_CHANGE_KEY, 0);
			// Strictly greater, so a fix with the same time as the last one counts as no change.
			// The default 0 makes any first fix with a positive time count as new.
			if (curr.getTime() > lastChange) {
				preferences.edit().putLong(LAST_CHANGE_KEY, curr.getTime()).commit();
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public void toJson(JSONObject json) throws Exception {
		json.put(LNG_KEY, longitude);
		json.put(LAT_KEY, latitude);
		json.put(GPS_TIME_KEY, time);
	}

	@Override
	public void fromJson(final JSONObject json) throws JSONException {
		// Keys missing from the JSON leave the matching fields unchanged.
		if (json != null) {
			if (json.has(LNG_KEY)) {
				longitude = json.getDouble(LNG_KEY);
			}
			if (json.has(LAT_KEY)) {
				latitude = json.getDouble(LAT_KEY);
			}
			if (json.has(GPS_TIME_KEY)) {
				time = json.getLong(GPS_TIME_KEY);
			}
		}
	}

	public double longitude;
	public double latitude;
	public long time;

	@Override
	public boolean isValid() {
		// An all-zero record, as from the no-argument constructor or a null Location, is invalid;
		// any non-zero field makes it valid.
		if (longitude != 0D || latitude != 0D || time != 0L) {
			return true;
		}
		return false;
	}
}
