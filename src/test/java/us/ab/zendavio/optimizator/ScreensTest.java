/*
 * Robolectric tests that build the app's screens and views inside the JVM and check what a user
 * would see or which screen would open next. They cover four things: the profile screen's second
 * button opening the main screen without root, the web page loading the URL passed in its goto
 * extra, the analysis list matching the host's network interfaces, and the custom text views'
 * fonts. A final test checks how the app list adapter binds icons and reuses rows. Each test
 * builds its own activity or adapter and shares nothing with the others except the Robolectric
 * application.
 */
package us.ab.zendavio.optimizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import view.MyTextView;
import view.MyTextViewBold;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * JUnit makes a new instance for each test, so this is the application of the test being run,
	 * used as the context for views built without an activity.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void profileScreenStartsTheMainScreenWithTheChosenProfile() {
		PreMainActivity profile = Robolectric.buildActivity(PreMainActivity.class).setup().get();
		// The content frame's first child is the screen's root; its child at index 1 is the button
		// clicked below, so reordering that layout changes which profile the test picks.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) profile.findViewById(android.R.id.content)).getChildAt(0);
		buttons.getChildAt(1).performClick();
		// Robolectric records started intents instead of launching them, so the intent is read
		// back here and later used to build MainActivity by hand.
		Intent next = shadowOf(profile).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The default of true makes a missing extra fail this check, so the screen must put
		// root=false itself.
		assertFalse(next.getBooleanExtra("root", true));
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(profile.isFinishing());

		// Building MainActivity from the recorded intent carries the same extras, so the log line
		// reflects the profile chosen above.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(((TextView) main.findViewById(R.id.textLog)).getText().toString()
				.contains("Optimization profile: NO ROOT ACCESS"));
	}

	@Test
	public void webPageShowsTheGotoAddress() {
		Intent intent = new Intent(app, MyWebs.class).putExtra("goto", "file:///android_asset/help.html");
		MyWebs web = Robolectric.buildActivity(MyWebs.class, intent).setup().get();
		WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:///android_asset/help.html", shadowOf(view).getLastLoadedUrl());
	}

	@Test
	public void analysisListsEachNetworkInterface() throws Exception {
		CardsMoneyAnalysis analysis = Robolectric.buildActivity(CardsMoneyAnalysis.class).setup().get();
		// The expected count comes from the machine running the test, because java.net reads the
		// host's real interfaces; at least one must exist for getItem(0) below.
		int count = Collections.list(java.net.NetworkInterface.getNetworkInterfaces()).size();
		assertEquals(count, analysis.getListAdapter().getCount());
		// The (?s) flag lets .* cross line breaks, so an item must start with a name without
		// spaces, then " - MTU " and a possibly negative integer, as in "lo - MTU 65536" followed
		// by anything.
		assertTrue(((String) analysis.getListAdapter().getItem(0)).matches("(?s)\\S+ - MTU -?\\d+.*"));
	}

	@Test
	public void textViewsDrawWithTheAssetFonts() {
		Typeface regular = new MyTextView(app).getTypeface();
		Typeface bold = new MyTextViewBold(app).getTypeface();
		assertNotNull(regular);
		// Differing from Typeface.DEFAULT shows the regular view replaced the default face; the
		// next check shows the bold view got a different face, not the same one.
		assertNotEquals(Typeface.DEFAULT, regular);
		assertNotEquals(regular, bold);
	}

	@Test
	public void appRowsShowTheIconOrThePlaceholder() {
		AppListAdapter adapter = new AppListAdapter(app);
		AppEntry mail = new AppEntry();
		mail.title = "Mail";
		mail.packageName = Device.MAIL;
		AppEntry game = new AppEntry();
		game.title = "Game";
		game.packageName = Device.GAME;
		// Items and icons are set directly, bypassing the adapter's own loading; only MAIL gets an
		// icon, so GAME must fall back to the placeholder.
		adapter.items = Arrays.asList(mail, game);
		Drawable icon = new ColorDrawable(0xff00ff00);
		adapter.icons = Collections.singletonMap(Device.MAIL, icon);

		View row = adapter.getView(0, null, null);
		assertEquals("Mail", ((TextView) row.findViewById(R.id.apptitle)).getText());
		assertSame(icon, ((ImageView) row.findViewById(R.id.appicon)).getDrawable());
		// Passing the first row back as convertView checks reuse: the same View returns, rebound
		// to position 1.
		View recycled = adapter.getView(1, row, null);
		assertSame(row, recycled);
		assertEquals("Game", ((TextView) row.findViewById(R.id.apptitle)).getText());
		// This only shows that the reused row dropped the MAIL icon; which placeholder replaced it
		// is not checked.
		assertNotSame(icon, ((ImageView) row.findViewById(R.id.appicon)).getDrawable());
	}
}
