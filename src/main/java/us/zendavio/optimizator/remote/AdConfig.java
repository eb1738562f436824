/*
 * Holds the process-wide ad and notification settings as static fields with defaults, which
 * ConfigLoader.parseAndStore overwrites from remote JSON; other code reads them directly. It also
 * provides a Base64-to-UTF-8 helper and an elapsed-minutes helper that is used to judge whether
 * stored config has expired.
 */
package us.zendavio.optimizator.remote;

import android.util.Base64;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;

public final class AdConfig {
	
	
	// Trace hook; no-op
	public static void trace() {
	}
	
	/**
	 * Returns the literal ERROR only if building the UTF-8 string throws; malformed Base64 makes
	 * Base64.decode throw IllegalArgumentException, which is outside the try.
	 */
	public static String decodeBase64(String input) {
		byte[] data = Base64.decode(input, Base64.DEFAULT);
	    String text;
	    try {
	        text = new String(data, "UTF-8");
	    } catch (Exception e) {
	        e.printStackTrace();
	        text = "ERROR";
	    }
	    return text;
	}
	
	/**
	 * Gives whole minutes truncated toward zero, so 119999 ms gives 1. A date up to one minute in
	 * the future gives 0, and one further ahead gives a negative result.
	 */
	public static int minutesSince(Date date) {

		Date now = new Date();

		// Get msec from each, and subtract.
		long diff = now.getTime() - date.getTime();
		// Total elapsed minutes
		return (int) (diff / (60 * 1000));

	}
	// CONSTANTS
	public static String		prefsName			= "BatterySaverBoosterPreferences"; //$NON-NLS-1$
	public static String		appTitle			= "~ Battery Saver & Booster ~"; //$NON-NLS-1$
	
	public static int			maxInterval			= 99999;
	public static int			intervalHours		= 48;
	
	
	public static int			minCount			= 1;
	public static boolean		debugEnabled 		= true;
	public static int			retryCount			= 3;
	//Ads
	public static String adTitle = null;
	public static String adDesc = null;
	public static String adImageUrl = null;
	public static String adUrl = null;
	public static String adButton = null;
	public static String trendingTopic = null;
	public static String countryCode = null;
	public static boolean adsDisabled = false;
	public static int houseAdsChance = 0;
	
	public static boolean nativeEnabled = true;
	public static boolean interstitialEnabled = false;
	public static boolean extrasEnabled;
	public static String extraFeedType;
	public static String extraFeedLink;
	/**
	 * These lists are cleared and refilled in place, so references held elsewhere see the new
	 * contents.
	 */
	public static ArrayList<String> interstitialNetworks = new ArrayList<>();
	public static ArrayList<String> nativeNetworks = new ArrayList<>();	
	public static JSONArray twitterMessages;
	
	public static String notifTitle = null;
	public static String notifDesc = null;
	public static String notifUrl = null;
}
