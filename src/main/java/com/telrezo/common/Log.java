/*
 * Forwards a tag and message to Android's debug-level log.
 */
package com.telrezo.common;

public final class Log {
	public static void log(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}
