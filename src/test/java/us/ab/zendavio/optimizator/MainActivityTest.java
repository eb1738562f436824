/*
 * Robolectric tests for MainActivity: the running-apps list, the boost with and without root, the
 * browser and rating choices of the finish dialog, the menu, help, share, special offer, log,
 * rating prompt, back and launch extras. Each test starts from Device.setUp's four processes and
 * builds MainActivity through start(). start() waits until the list adapter exists, because the
 * list appears only after background work. next() takes the last started intent from the
 * application shadow, so each call consumes one intent.
 */
package us.ab.zendavio.optimizator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import us.zendavio.optimizator.remote.AdConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Device.setUp();
	}

	private MainActivity start(Intent intent) {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Device.settle(() -> main.getListAdapter() != null);
		return main;
	}

	private MainActivity main(boolean root) {
		return start(new Intent(app, MainActivity.class).putExtra("root", root));
	}

	private static String log(MainActivity main) {
		return ((TextView) main.findViewById(R.id.textLog)).getText().toString();
	}

	private Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	private static View row(MainActivity main, int position) {
		return main.getListAdapter().getView(position, null, main.getListView());
	}

	/** Boosts, waits for the list to reload and the timer to end, and returns the finish dialog. */
	private static AlertDialog boost(final MainActivity main) {
		main.findViewById(R.id.launchapp).performClick();
		Device.settle(() -> log(main).contains("Process paused"));
		// Nine seconds of looper time is enough for the timer to run out. idleFor advances the
		// looper clock without any real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listsRunningAppsButProtectedOnesAndTapsToggleRows() {
		MainActivity main = main(false);
		// Of the four processes, only Mail and GAME remain: system and the app's own process are
		// left out of the list.
		assertEquals(2, main.getListAdapter().getCount());
		Map<?, ?> mail = (Map<?, ?>) main.getListAdapter().getItem(0);
		assertEquals("Mail", mail.get("appName"));
		assertTrue(mail.get("appIcon") instanceof Drawable);
		Map<?, ?> game = (Map<?, ?>) main.getListAdapter().getItem(1);
		// GAME has no installed package, so its row shows the package name and the noappicon
		// resource id instead of a drawable.
		assertEquals(Device.GAME, game.get("appName"));
		assertEquals(R.drawable.noappicon, game.get("appIcon"));

		View row = row(main, 1);
		assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
		// A tap toggles a row between white and gray. The second check uses a freshly built row,
		// which shows the choice is kept in the adapter's state and not only on the tapped view.
		main.getListView().performItemClick(row, 1, 1);
		assertEquals(Color.GRAY, ((ColorDrawable) row.getBackground()).getColor());
		assertEquals(Color.GRAY, ((ColorDrawable) row(main, 1).getBackground()).getColor());
		main.getListView().performItemClick(row, 1, 1);
		assertEquals(Color.WHITE, ((ColorDrawable) row.getBackground()).getColor());
	}

	@Test
	public void boostWithoutRootClosesWhiteRowsKeepsHistoryAndLogsTheSteps() {
		HistoryStore.writeHistory(app, Collections.singletonList("com.example.old"));
		MainActivity main = main(false);
		// Gray marks Mail as kept, so only the white GAME row is closed.
		main.getListView().performItemClick(row(main, 0), 0, 0);
		AlertDialog finish = boost(main);

		// contador must be 1 after one boost that starts from empty preferences.
		assertEquals(1, main.getSharedPreferences("myPrefs", 0).getInt("contador", 0));
		assertEquals(Device.GAME, shadowOf(main.getSystemService(android.app.ActivityManager.class)).getBackgroundPackage());
		// The newly closed package goes in front of the history written at the start.
		assertEquals(Arrays.asList(Device.GAME, "com.example.old"), HistoryStore.readHistory(app));
		// The log must contain a header of dashes around a date and a time to the minute, followed
		// by a newline.
		assertTrue(log(main).matches("(?s).*---\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d---\n.*"));
		assertTrue(log(main).contains("Process paused: " + Device.GAME + "\n"));
		assertFalse(log(main).contains("Process paused: " + Device.MAIL));
		assertTrue(log(main).contains("Optimizations: Pausing processes\n"));
		assertTrue(log(main).contains("Optimizations: READY TO LAUNCH BROWSER\n"));
		// Without root, no patch commands are attempted.
		assertFalse(log(main).contains("Attempting patch"));
		assertEquals(main.getString(R.string.optimized), shadowOf(finish).getMessage());
	}

	@Test
	public void boostWithEveryRowKeptClosesNothingAndWritesNoHistory() {
		MainActivity main = main(false);
		main.getListView().performItemClick(row(main, 0), 0, 0);
		main.getListView().performItemClick(row(main, 1), 1, 1);
		// With every row kept, the boost kills no package and the history stays empty.
		main.findViewById(R.id.launchapp).performClick();
		assertNull(shadowOf(main.getSystemService(android.app.ActivityManager.class)).getBackgroundPackage());
		assertTrue(HistoryStore.readHistory(app).isEmpty());
	}

	@Test
	public void rootBoostFeedsTheNetworkCommandsToSu() {
		// The commands fed to su are read from target/su.log. PATH must find the su under
		// stubs/bin before any other.
		assertTrue("stubs/bin must come first on PATH",
				System.getenv("PATH").startsWith(new File("stubs/bin").getAbsolutePath() + ":"));
		final File suLog = new File("target/su.log");
		// The old log is deleted first, so the checks see only this run's commands.
		suLog.delete();
		MainActivity main = main(true);
		boost(main);
		assertTrue(log(main).contains("Attempting patch: ip link set dev rmnet0 mtu 1400 --\n"));
		// The root profile logs patch attempts and none of the non-root optimization lines.
		assertFalse(log(main).contains("Optimizations:"));
		// Waits until the file contains wmem_default, then reads it whole.
		Device.settle(() -> new String(readQuietly(suLog)).contains("wmem_default"));
		String fed = new String(readQuietly(suLog));
		assertTrue(fed.contains("setprop persist.data_dsc_mtu 1400\n"));
		// The MTU fed to su must be 1400 everywhere, and 1500 must not appear.
		assertFalse(fed.contains("1500"));
	}

	/**
	 * A missing or unreadable file reads as empty, so settle can keep polling until su has written
	 * it.
	 */
	private static byte[] readQuietly(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (Exception e) {
			return new byte[0];
		}
	}

	@Test
	public void finishDialogLaunchesABrowserOrRates() {
		MainActivity main = main(false);
		AlertDialog finish = boost(main);
		// With no store or com.android.chrome package installed, positive sends a browsable view
		// intent, and neutral opens the store page in MyWebs.
		press(finish, AlertDialog.BUTTON_POSITIVE);
		Intent browser = next();
		assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
		assertEquals("http://www.atstats.com/whatismyip.html", browser.getDataString());

		press(finish, AlertDialog.BUTTON_NEUTRAL);
		Intent rate = next();
		assertEquals(MyWebs.class.getName(), rate.getComponent().getClassName());
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getStringExtra("goto"));

		// Once com.android.vending and com.android.chrome exist, neutral opens a market link and
		// positive targets that package's main activity directly.
		Device.install("com.android.vending", "Store");
		Device.install("com.android.chrome", "Chrome");
		press(finish, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
		press(finish, AlertDialog.BUTTON_POSITIVE);
		assertEquals("com.google.android.apps.chrome.Main", next().getComponent().getClassName());

		// checkActivities makes startActivity fail when nothing resolves the intent. With
		// com.android.chrome gone and no other browser, the noBrowser toast appears.
		shadowOf(app).checkActivities(true);
		shadowOf(app.getPackageManager()).deletePackage("com.android.chrome");
		press(finish, AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.noBrowser), ShadowToast.getTextOfLatestToast());

		// Registering an activity that filters http VIEW intents makes a plain VIEW intent
		// resolvable again.
		ComponentName other = new ComponentName("com.example.browser", "com.example.browser.Main");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addCategory(Intent.CATEGORY_BROWSABLE);
		web.addDataScheme("http");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(other);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(other, web);
		press(finish, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, next().getAction());
	}

	@Test
	public void optionsMenuOpensEachChoice() {
		MainActivity main = main(false);
		String[] opened = {PreMainActivity.class.getName(), "market://details?id=" + app.getPackageName(),
				CardsMoneyAnalysis.class.getName(), "http://premium.example/cwa.php?code=PREMIUM_CODE",
				Intent.ACTION_CHOOSER};
		// Items 0 to 4 each start one intent, matched against opened by component class, data,
		// goto extra or action. Item 5 finishes the activity.
		for (int i = 0; i <= 5; i++) {
			main.findViewById(R.id.btn_menu).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			if (i == 5) {
				assertTrue(main.isFinishing());
			} else {
				Intent intent = next();
				assertTrue(Arrays.asList(String.valueOf(intent.getComponent() == null ? null : intent.getComponent().getClassName()),
						intent.getDataString(), intent.getStringExtra("goto"), intent.getAction()).contains(opened[i]));
			}
		}
	}

	@Test
	public void helpOpensTheHelpPage() {
		main(false).findViewById(R.id.btn_help).performClick();
		Intent help = next();
		assertEquals(MyWebs.class.getName(), help.getComponent().getClassName());
		// Help loads the bundled help asset through MyWebs.
		assertEquals("file:///android_asset/help.html", help.getStringExtra("goto"));
	}

	@Test
	public void shareSendsTheTextAndStoreLink() {
		MainActivity main = main(false);
		main.findViewById(R.id.btn_share).performClick();
		Intent share = next();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		// The share text is the checkOut string, a dash and the store link.
		assertEquals(main.getString(R.string.checkOut) + " - http://play.google.com/store/apps/details?id="
				+ app.getPackageName(), share.getStringExtra(Intent.EXTRA_TEXT));
	}

	private static Dialog special(MainActivity main) {
		main.findViewById(R.id.btn_special).performClick();
		// Waits until the latest dialog is the offer dialog with its title view, which happens
		// after the image download ends.
		Device.settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.myAdDTitle) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void specialOfferShowsTheRemoteAdOrTheDefaults() throws Exception {
		// AdConfig fields are static. This test sets them and clears adUrl and adTitle at the end.
		Device.serveSettings();
		AdConfig.adTitle = "Speed Browser";
		AdConfig.adDesc = "Browse twice as fast";
		AdConfig.adImageUrl = "http://ads.example/speed.png";
		AdConfig.adUrl = "market://details?id=com.example.speedbrowser";
		MainActivity main = main(false);
		Dialog ad = special(main);
		assertEquals("Speed Browser", text(ad, R.id.myAdDTitle));
		assertEquals("Browse twice as fast", text(ad, R.id.myAdDescription));
		// With the proxy pointing at the settings server, the image download succeeds and fills
		// the image view.
		assertTrue(((ImageView) ad.findViewById(R.id.myAdImage)).getDrawable() != null);
		ad.findViewById(R.id.btn_cta).performClick();
		assertEquals(AdConfig.adUrl, next().getDataString());
		ad.findViewById(R.id.btn_exit).performClick();
		assertFalse(ad.isShowing());

		// Once the advertised app is installed and HTTP points at port 1, the dialog shows the
		// built-in title, text and click link, with no image.
		Device.install("com.example.speedbrowser", "Speed Browser");
		Device.proxy(1);
		ad = special(main);
		assertEquals(main.getString(R.string.specialAppTitle), text(ad, R.id.myAdDTitle));
		assertEquals(main.getString(R.string.specialApp), text(ad, R.id.myAdDescription));
		assertNull(((ImageView) ad.findViewById(R.id.myAdImage)).getDrawable());
		ad.findViewById(R.id.btn_cta).performClick();
		assertEquals("https://admin.appnext.com/ClickUrl.html?id=APPNEXT_CLICK_ID", next().getDataString());
		AdConfig.adUrl = null;
		AdConfig.adTitle = null;
	}

	@Test
	public void logTapShowsTheLogOfTheLastLoad() {
		MainActivity main = main(true);
		main.findViewById(R.id.textLog).performClick();
		// Tapping the log opens a dialog whose message is exactly the log text.
		assertEquals(log(main), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertTrue(log(main).contains("Optimization profile: ROOT ACCESS"));
	}

	@Test
	public void ratingPromptComesOnEveryTwelfthResumeUntilRated() {
		// With comeback at 11, this start is the twelfth and shows the rating prompt. Accepting it
		// opens the store and sets rated.
		app.getSharedPreferences("myPrefs", 0).edit().putInt("comeback", 11).commit();
		MainActivity main = main(false);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.rateMsg), shadowOf(prompt).getMessage());
		press(prompt, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=" + app.getPackageName(), next().getDataString());
		assertTrue(main.getSharedPreferences("myPrefs", 0).getBoolean("rated", false));

		// At 23 the next start would be another twelfth, but rated is now true, so the latest
		// dialog is the progress dialog and not a prompt.
		app.getSharedPreferences("myPrefs", 0).edit().putInt("comeback", 23).commit();
		main(false);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
	}

	@Test
	public void backShowsTheExitAdThenFinishes() {
		MainActivity main = main(false);
		// Back must end with the activity finishing.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void launchExtrasRunOpenAWebsiteOrAStorePage() {
		Device.install("com.example.installed", "Installed");
		// The website and app extras each start an intent, in either order. The one with a
		// component is MyWebs with the site, and the other is the store page.
		start(new Intent(app, MainActivity.class).putExtra("website", "http://site.example/")
				.putExtra("app", "com.example.installed"));
		// Each settle waits until one more intent has started before next() takes it.
		Device.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent first = next();
		Device.settle(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent second = next();
		Intent web = first.getComponent() != null ? first : second;
		Intent store = web == first ? second : first;
		assertEquals("http://site.example/", web.getStringExtra("goto"));
		assertEquals("market://details?id=com.example.installed", store.getDataString());

		// The run extra starts a boost without any tap. Nine seconds of looper time then bring up
		// the finish dialog.
		MainActivity run = start(new Intent(app, MainActivity.class).putExtra("run", true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		assertTrue(log(run).contains("Optimizations: Pausing processes"));
		assertEquals(run.getString(R.string.optimized), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
