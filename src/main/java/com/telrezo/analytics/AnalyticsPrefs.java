/*
 * Returns the app-private shared preferences file "telrezo_analytics", the store the tests pass to
 * GpsLocation.saveIfChanged.
 */
package com.telrezo.analytics;

import android.content.Context;
import android.content.SharedPreferences;

public final class AnalyticsPrefs {
	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("telrezo_analytics", Context.MODE_PRIVATE);
	}
}
