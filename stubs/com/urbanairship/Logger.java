/*
 * Stand-in for the Urban Airship 2.x Logger, which no registry here serves: writes to the
 * Android log.
 */
package com.urbanairship;

import android.util.Log;

public class Logger {
	public static void info(String message) {
		Log.i("UrbanAirship", message);
	}
}
