/*
 * A process-wide switch; the tests expect GpsLocation to return null while it is false.
 */
package com.telrezo.analytics;

public final class AnalyticsFlags {
	public static boolean enabled = true;
}
