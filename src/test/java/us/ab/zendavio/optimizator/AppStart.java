/*
 * Walks the app from launch to its main list the way a user would, printing each screen's visible
 * text to standard output. start() prepares the processes and the settings server through Device,
 * then builds SplashActivity with a launcher intent. It waits until the splash screen has finished
 * and stored its connection time, then uses Device.follow to build whichever activity each screen
 * started next. The print methods walk the view tree depth first.
 */
package us.ab.zendavio.optimizator;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start (README): launches SplashActivity as the launcher does, then each screen the
 * app opens until MainActivity shows, picking the profile -Dprofile=root or noroot on the profile
 * screen. Not part of the suite: its name doesn't end in Test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		// Any value other than noroot, including no value at all, picks the root profile.
		boolean root = !"noroot".equals(System.getProperty("profile", "root"));
		Device.setUp();
		Device.serveSettings();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		final Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		print(splash);
		final SharedPreferences prefs = splash.getSharedPreferences("myPrefs", 0);
		// settle waits until both conditions hold, whichever becomes true last.
		Device.settle(() -> splash.isFinishing() && prefs.contains("last_connection_time"));
		System.out.println("  remote ad settings stored: " + prefs.getString("stored_json", "").length() + " characters");

		Activity profile = Device.follow(splash);
		print(profile);
		ViewGroup buttons = (ViewGroup) profile.findViewById(android.R.id.content);
		// The content frame's first child is the profile layout. Button 0 is root and button 1 is
		// no root.
		Button choice = (Button) ((ViewGroup) buttons.getChildAt(0)).getChildAt(root ? 0 : 1);
		System.out.println("  picked: " + choice.getText());
		choice.performClick();

		final MainActivity main = (MainActivity) Device.follow(profile);
		Device.settle(() -> main.getListAdapter() != null);
		print(main);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// A hidden view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// The checks run in order. A ListView is therefore printed row by row through its adapter
		// and never walked as a plain ViewGroup, and a TextView with empty text prints nothing.
		if (view instanceof ProgressBar) {
			System.out.println("  (progress wheel)");
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText().toString().trim().replace("\n", "\n  "));
		} else if (view instanceof ListView) {
			AdapterView<?> list = (AdapterView<?>) view;
			// getView with a null convertView builds a fresh row view on each call, and that view
			// is then printed like any other.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				System.out.print("  row " + i + ":");
				print(list.getAdapter().getView(i, null, list));
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
