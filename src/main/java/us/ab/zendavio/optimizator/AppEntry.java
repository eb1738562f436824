/*
 * Holds a row entry for the app list and the process-wide shared preference handles, which
 * SplashActivity assigns and ConfigLoader writes through; logDebug prints only when debugEnabled
 * is set.
 */
package us.ab.zendavio.optimizator;

import android.content.SharedPreferences;
import android.util.Log;

public final class AppEntry {
	public static boolean							debugEnabled 	= false;
	String title;
	String packageName;
	String summary;
	int pid;
	String extra;
	public static SharedPreferences prefs;
	public static SharedPreferences.Editor prefsEditor;

	public static void logDebug(String debugMessage) {
		if (debugEnabled) {
			Log.d("Internet Booster Debug", debugMessage);
		}
	}
	
}
