package com.telrezo.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

public final class DeviceUtils {
	/**
	 * The newest last known fix of any provider; null without a provider, a fix or the permission.
	 */
	public static Location getLocation(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : lm.getProviders(true)) {
				Location l = lm.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			}
		} catch (SecurityException e) {
			return null;
		}
		return best;
	}
}
