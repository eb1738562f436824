/*
 * Lists running app processes, lets the user mark rows to keep, and on a launch request stops the
 * unmarked ones in the background, saves their sorted package names as history, and plays a timed
 * progress sequence. onStart reads that history and calls loadProcessList, whose worker thread
 * fills processList and posts message 1 to handler; the handler then builds selectedItems and the
 * adapter on the UI thread, so selectedItems stays null until that first message. During the
 * countdown it logs steps, feeds network shell commands to su when the root profile is active, and
 * asks the package manager to free cache storage, then showFinishDialog offers browser and rating
 * actions. Preference counters and flags persist across runs and decide rating prompts and whether
 * the exit path shows an ad. Other buttons open help, share, an options menu and a promotional
 * dialog built from remote config fields.
 */
package us.ab.zendavio.optimizator;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.bribetra.sdk.BannerView;
import com.bribetra.sdk.c_2;
import com.bribetra.sdk.d.a;

import us.zendavio.optimizator.remote.AdConfig;

import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import view.MyTextView;

/**
 * Extends ListActivity, so getListView, setListAdapter and onListItemClick come from the base
 * class, and the layout set in onCreate must contain a ListView with the platform list id.
 */
public class MainActivity extends ListActivity {

	public static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Holds this activity once onCreate runs; the anonymous listeners, dialogs and adapter use it
	 * as their Context.
	 */
	public MainActivity context;
	
	public static boolean enabled = true;

	// UI
	private ProgressDialog progressDialog;
	/**
	 * Rebuilt on every message 1; its getView reads selectedItems by position, so both must
	 * describe the same processList.
	 */
	private SimpleAdapter processAdapter;

	// Data
	private PackageInfoHelper packageLookup;
	/**
	 * Supplies activityManager and packageHelper, which are used here to stop processes, list
	 * running ones and read memory.
	 */
	private ProcessKiller processManager;
	private HistoryStore selectedAppsStore;
	/**
	 * Written by the worker thread in loadProcessList and read on the UI thread only after message
	 * 1; entry i matches selectedItems[i].
	 */
	private List<Map<String, Object>> processList;
	/**
	 * True marks a row to keep (gray); false rows are stopped by runOptimization. Null before the
	 * first load or when the list is empty, and rows exist only when it is non-null, because the
	 * adapter is set only then.
	 */
	private boolean[] selectedItems;

	/**
	 * Set by the launch button; once true, each list reload logs a line for every running package
	 * that is already in the history.
	 */
	private boolean cleaned = false;
	/**
	 * Taken from the root extra in onCreate; it chooses the countdown length and whether shell
	 * commands run.
	 */
	private boolean rootAccess;
	/**
	 * Whole numbers derived by updateMemoryInfo from the formatted available-memory string.
	 */
	private int memoryBeforeFree;
	private int memoryAfterFree;
	private int processCountBefore;
	private int processCountAfter;

	// Prefs
	private SharedPreferences prefs;
	/**
	 * One editor from onCreate shared by every preference write; changes reach storage only when
	 * commit is called on it.
	 */
	SharedPreferences.Editor prefsEditor;

	//log
	MyTextView logView;
	/**
	 * Scroll container around logView; scrollLogToBottom moves it so the newest line is visible.
	 */
	ScrollView logScroll;
	
	/**
	 * Checked first by isPro; when true the stored preference is never read.
	 */
	static boolean isProUser = false;

	/**
	 * Copy of the contador preference, raised by one on each launch press.
	 */
	private int clickCount;
	static String lastPackage = null;
	/**
	 * Snapshot of logView text taken on each message 1; the log tap dialog shows this snapshot, so
	 * lines appended later appear only after the next list load.
	 */
	String logText;

	// Patch de red
	String[] tuneNetworkCommands = {
		    "",
		    "ip link set dev rmnet0 mtu 1400",
		    "ip link set dev rmnet1 mtu 1400",
		    "ip link set dev rmnet2 mtu 1400",
		    "ip link set dev rmnet3 mtu 1400",
		    "ip link set dev rmnet4 mtu 1400",
		    "ip link set dev rmnet5 mtu 1400",
		    "ip link set dev rmnet6 mtu 1400",
		    "ip link set dev rmnet7 mtu 1400",
		    "setprop persist.data_dsc_mtu 1400",
		    "setprop persist.data_netmgrd_mtu 1400",
		    "setprop net.tcp.buffersize.default 4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.wifi    4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.umts    4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.edge    4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.gprs    4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.evdo    4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.evdo_a  4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.evdo_b  4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.hsdpa   4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.hspa    4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.hsupa   4096,65280,261120,4096,65280,261120",
		    "setprop net.tcp.buffersize.lte     4096,65280,261120,4096,65280,261120",
		    "echo 0 > /proc/sys/net/ipv4/conf/default/secure_redirects",
		    "echo 0 > /proc/sys/net/ipv4/conf/default/accept_redirects",
		    "echo 0 > /proc/sys/net/ipv4/conf/default/accept_source_route",
		    "echo 0 > /proc/sys/net/ipv4/conf/all/secure_redirects",
		    "echo 0 > /proc/sys/net/ipv4/conf/all/accept_redirects",
		    "echo 0 > /proc/sys/net/ipv4/conf/all/accept_source_route",
		    "echo 0 > /proc/sys/net/ipv4/ip_forward",
		    "echo 0 > /proc/sys/net/ipv4/ip_dynaddr",
		    "echo 0 > /proc/sys/net/ipv4/ip_no_pmtu_disc",
		    "echo 0 > /proc/sys/net/ipv4/tcp_ecn",
		    "echo 0 > /proc/sys/net/ipv4/tcp_timestamps",
		    "echo 1 > /proc/sys/net/ipv4/tcp_tw_reuse",
		    "echo 1 > /proc/sys/net/ipv4/tcp_fack",
		    "echo 1 > /proc/sys/net/ipv4/tcp_sack",
		    "echo 1 > /proc/sys/net/ipv4/tcp_dsack",
		    "echo 1 > /proc/sys/net/ipv4/tcp_rfc1337",
		    "echo 1 > /proc/sys/net/ipv4/tcp_tw_recycle",
		    "echo 1 > /proc/sys/net/ipv4/tcp_window_scaling",
		    "echo 1 > /proc/sys/net/ipv4/tcp_moderate_rcvbuf",
		    "echo 1 > /proc/sys/net/ipv4/tcp_no_metrics_save",
		    "echo 2 > /proc/sys/net/ipv4/tcp_synack_retries",
		    "echo 2 > /proc/sys/net/ipv4/tcp_syn_retries",
		    "echo 5 > /proc/sys/net/ipv4/tcp_keepalive_probes",
		    "echo 30 > /proc/sys/net/ipv4/tcp_keepalive_intvl",
		    "echo 30 > /proc/sys/net/ipv4/tcp_fin_timeout",
		    "echo 1800 > /proc/sys/net/ipv4/tcp_keepalive_time",
		    "echo 261120 > /proc/sys/net/core/rmem_max",
		    "echo 261120 > /proc/sys/net/core/wmem_max",
		    "echo 261120 > /proc/sys/net/core/rmem_default",
		    "echo 261120 > /proc/sys/net/core/wmem_default",
		    ""
		  };

		  /**
		   * Same commands in the same order as tuneNetworkCommands, with the MTU and buffer values
		   * set to a second set of numbers.
		   */
		  String[] restoreNetworkCommands = {
		    "",
		    "ip link set dev rmnet0 mtu 1500",
		    "ip link set dev rmnet1 mtu 1500",
		    "ip link set dev rmnet2 mtu 1500",
		    "ip link set dev rmnet3 mtu 1500",
		    "ip link set dev rmnet4 mtu 1500",
		    "ip link set dev rmnet5 mtu 1500",
		    "ip link set dev rmnet6 mtu 1500",
		    "ip link set dev rmnet7 mtu 1500",
		    "setprop persist.data_dsc_mtu 1500",
		    "setprop persist.data_netmgrd_mtu 1500",
		    "setprop net.tcp.buffersize.default 4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.wifi    4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.umts    4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.edge    4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.gprs    4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.evdo    4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.evdo_a  4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.evdo_b  4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.hsdpa   4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.hspa    4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.hsupa   4096,62780,256960,4096,62780,256960",
		    "setprop net.tcp.buffersize.lte     4096,62780,256960,4096,62780,256960",
		    "echo 0 > /proc/sys/net/ipv4/conf/default/secure_redirects",
		    "echo 0 > /proc/sys/net/ipv4/conf/default/accept_redirects",
		    "echo 0 > /proc/sys/net/ipv4/conf/default/accept_source_route",
		    "echo 0 > /proc/sys/net/ipv4/conf/all/secure_redirects",
		    "echo 0 > /proc/sys/net/ipv4/conf/all/accept_redirects",
		    "echo 0 > /proc/sys/net/ipv4/conf/all/accept_source_route",
		    "echo 0 > /proc/sys/net/ipv4/ip_forward",
		    "echo 0 > /proc/sys/net/ipv4/ip_dynaddr",
		    "echo 0 > /proc/sys/net/ipv4/ip_no_pmtu_disc",
		    "echo 0 > /proc/sys/net/ipv4/tcp_ecn",
		    "echo 0 > /proc/sys/net/ipv4/tcp_timestamps",
		    "echo 1 > /proc/sys/net/ipv4/tcp_tw_reuse",
		    "echo 1 > /proc/sys/net/ipv4/tcp_fack",
		    "echo 1 > /proc/sys/net/ipv4/tcp_sack",
		    "echo 1 > /proc/sys/net/ipv4/tcp_dsack",
		    "echo 1 > /proc/sys/net/ipv4/tcp_rfc1337",
		    "echo 1 > /proc/sys/net/ipv4/tcp_tw_recycle",
		    "echo 1 > /proc/sys/net/ipv4/tcp_window_scaling",
		    "echo 1 > /proc/sys/net/ipv4/tcp_moderate_rcvbuf",
		    "echo 1 > /proc/sys/net/ipv4/tcp_no_metrics_save",
		    "echo 2 > /proc/sys/net/ipv4/tcp_synack_retries",
		    "echo 2 > /proc/sys/net/ipv4/tcp_syn_retries",
		    "echo 5 > /proc/sys/net/ipv4/tcp_keepalive_probes",
		    "echo 30 > /proc/sys/net/ipv4/tcp_keepalive_intvl",
		    "echo 30 > /proc/sys/net/ipv4/tcp_fin_timeout",
		    "echo 1800 > /proc/sys/net/ipv4/tcp_keepalive_time",
		    "echo 256960 > /proc/sys/net/core/rmem_max",
		    "echo 256960 > /proc/sys/net/core/wmem_max",
		    "echo 256960 > /proc/sys/net/core/rmem_default",
		    "echo 256960 > /proc/sys/net/core/wmem_default",
		    ""
		  };
	
		  /**
		   * Labels appended to the log in this order, all in one tick, on a run without root.
		   */
		  String[] optimizationSteps = {
				  "Pausing processes",
				  "Cleaning cache",
				  "Attempting DNS Flush (not guaranteed)",
				  "Preparing browser/s",
				  "READY TO LAUNCH BROWSER"
		  };
	
	/**
	 * Builds the helpers and preferences, reads the launch extras, and wires every button; the
	 * list itself is loaded later in onStart.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
	
		// Window features must be requested before setContentView, otherwise the platform throws
		// when the content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.internet_bosoter_main);
		getListView().setOnCreateContextMenuListener(this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		// Created first because the ProcessKiller constructor takes it.
		packageLookup = new PackageInfoHelper(getPackageManager());
		processManager = new ProcessKiller(
				(ActivityManager)getSystemService(ACTIVITY_SERVICE), packageLookup);
		selectedAppsStore = new HistoryStore();

		// Private preferences file holding the counters, the rated flag and isPro.
		prefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		prefsEditor = prefs.edit();

		a.a().a(this);

		logView = findViewById(R.id.textLog);
		logScroll = findViewById(R.id.scrollv);
		ImageView launch = findViewById(R.id.launchapp);
		ImageView btnMenu = findViewById(R.id.btn_menu);
		ImageView btnHelp = findViewById(R.id.btn_help);
		ImageView btnShare = findViewById(R.id.btn_share);
		ImageView btnSpecial = findViewById(R.id.btn_special);

		// Without extras rootAccess keeps its default false and no run starts; with them, run
		// starts a run at once and root picks the profile logged below.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			boolean value = extras.getBoolean("root");
			boolean run = extras.getBoolean("run");
			if (run){
				runOptimization();
			}
			if(value){
				logView.append("\nOptimization profile: ROOT ACCESS \n");
				rootAccess = true;
			}
			else{
				logView.append("\nOptimization profile: NO ROOT ACCESS \n ");
				rootAccess = false;
			}
			String inter = extras.getString("inter");
			if (Boolean.valueOf(inter)){
				if (!isPro()) {
				}
			}

			String web = extras.getString("website");
			if(web != null){
				// Opens the given page in MyWebs from a new thread; any exception there is caught
				// and dropped, so a failure shows nothing.
				Thread thread = new Thread(){
					public void run()
					{
						try {
							String web = getIntent().getExtras().getString("website");
							Intent i = new Intent(context, MyWebs.class);
							i.putExtra("goto", web);
							startActivity(i);
						} catch (Exception e) {
						}
					}
				};
				thread.start();
			}
			
			String app = extras.getString("app");
			if(app != null){
				Thread thread = new Thread(){
					public void run()
					{
						try {
							String pkg = getIntent().getExtras().getString("app");
							// Opens the store page only when the named package is already
							// installed; otherwise nothing happens.
							if (isPackageInstalled(pkg)) {
								Intent i = new Intent(Intent.ACTION_VIEW);
								i.setData(Uri.parse("market://details?id=" + pkg));
								startActivity(i);
							}
						} catch (Exception e) {
						}

					}
				};
				thread.start();
			}
		}
		
		launch.setOnClickListener( new View.OnClickListener() {
			@Override
			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
				
				cleaned = true;
				
				// Read, raise and commit the press count: a stored 4 becomes 5 before the run
				// starts.
				clickCount = prefs.getInt("contador", 0);
				clickCount++;
				prefsEditor.putInt("contador", clickCount);
				prefsEditor.commit();
				AppEntry.logDebug("Clean count " + clickCount);
				// Both branches start a run; only the non-pro branch first writes a timestamp
				// header line to the log.
				if (isPro()) {
					runOptimization();
				} else {
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					String formattedDate = df.format(new Date());
					logView.append("---" + formattedDate + "---\n");
					runOptimization();
				}
			}
		});
		
		btnMenu.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View v) {
		    	showOptionsMenu();		    	
		    }
		});
		
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Intent i = new Intent(context, MyWebs.class);
				// Loads the bundled help page from the app assets inside MyWebs.
				i.putExtra("goto", "file:///android_asset/help.html");
				startActivity(i);
			}
		});
		
		btnShare.setOnClickListener(new View.OnClickListener(){
		    public void onClick(View v) {
		        // Shares plain text made of a resource string plus a store link built from this
		        // app's package name.
		        Intent i=new Intent();
		        i.setAction(Intent.ACTION_SEND);
		        i.putExtra(Intent.EXTRA_TEXT, 
		        		getString(R.string.checkOut) + 				
		        		" - http://play.google.com/store/apps/details?id=" + 
		        		context.getPackageName());
		        i.setType("text/plain");
		        startActivity(i);
		    }
		});
		
		btnSpecial.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Random rand = new Random();
				// nextInt(10) gives 0 to 9, and 0 to 6 yield true, so about 7 in 10 presses pass
				// true; showAdDialog may still replace it for store links.
				boolean special = rand.nextInt(10) < 7;
				showAdDialog(special);
			}
		});
		
		logView.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Shows logText, the snapshot from the last list load, not the live log.
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setMessage(logText);
				b.setNeutralButton(getString(android.R.string.ok), null);
				b.create().show();
			}
			
		});		
	}
	
	/**
	 * Counts resumes and, every twelfth one, asks for a rating unless the user already accepted.
	 */
	@Override
	public void onResume(){
		super.onResume();
		BannerView bv = findViewById(R.id.bannerView);
		bv.a_4.i();
		// Stored 11 becomes 12, and 12 % 12 is 0, so the prompt shows; it shows again at 24, 36
		// and so on.
		int comebacks = prefs.getInt("comeback", 0) + 1;
		AppEntry.logDebug("ComeBack = " + comebacks + " - %12 = " + (comebacks % 12));
		prefsEditor.putInt("comeback", comebacks);
		prefsEditor.commit();
		if ((comebacks % 12) == 0){
			if (!prefs.getBoolean("rated", false)) {
				AlertDialog.Builder b = new AlertDialog.Builder(context);
				b.setMessage(getString(R.string.rateMsg));
				b.setPositiveButton(getString(R.string.stars), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://details?id=" + getPackageName()));
						// The rated flag is committed before the store opens, so the prompt stops
						// even if the store fails to start.
						prefsEditor.putBoolean("rated", true);
						prefsEditor.commit();
						startActivity(i);
					}
				});
				// Later and cancel only close the dialog; rated stays false, so the prompt returns
				// at the next multiple of twelve.
				b.setNeutralButton(getString(R.string.later), null);
				b.setNegativeButton(getString(android.R.string.cancel), null);
				b.create().show();
			}
		}
	}

	/**
	 * Cuando se ejecuta el boton para optimizar.
	 */
	private void runOptimization() {
	
		// Skipped while no list has loaded or the list was empty, since there is nothing to map
		// flags to.
		if (selectedItems != null) {
			List<String> selectedPkg = new ArrayList<String>();

			int index = 0;
			// Walks the flags with a matching index; every unmarked row's package is stopped and
			// recorded.
			for (boolean selected : selectedItems) {
				if (!selected) {
					Map<String, Object> appDescr = processList.get(index);
					if (appDescr != null) {
						String pkgName = (String)appDescr.get("pkgName");
						// La matamos
						try {
							// The call needs the kill-background-processes permission; a failure
							// is only logged, and the package is still added to the history below.
							processManager.activityManager.killBackgroundProcesses(pkgName);
							Log.d("Process Killed", pkgName);
						} catch (Exception e) {
							Log.e("Internet Booster & Optimizator", "Could not be killed = " + e);
						}
						selectedPkg.add(pkgName);
					}
				}
				index++;
			}
			// Adds the history entries that were not running at the last load, so they stay in
			// history; sorting makes the equality check ignore order.
			selectedPkg.addAll(persistedSelection);
			Collections.sort(selectedPkg);
			// Example: stopped [b, a] plus kept [c] sorts to [a, b, c]; if previouslyKilled
			// already equals that, nothing is written. An empty list is never written, so the old
			// history stays.
			if (!selectedPkg.isEmpty() && !selectedPkg.equals(previouslyKilled)) {
				HistoryStore.writeHistory(getApplicationContext(), selectedPkg);
				previouslyKilled = selectedPkg;
			}
			// Reloading triggers message 1 again, which rebuilds selectedItems and the adapter.
			loadProcessList(getApplicationContext());
		}

		Random r = new Random();
		// With root the run lasts 3 to 5 seconds. Without root it lasts 3 to 8 seconds.
		int rootSeconds = r.nextInt(3)+3;
		// Both durations are drawn on every call, but only one is used, chosen by rootAccess.
		final int noRootSeconds = r.nextInt(6)+3;
		// Not cancelable, so it stays until onFinish dismisses it.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.show();
				
		int total = 0;
		if (rootAccess)
			total = rootSeconds;
		else
			total = noRootSeconds;
		
		AppEntry.logDebug(String.valueOf(total));
		final int totalSeconds = total;

		// Ticks every second on the UI thread for total seconds, then calls onFinish.
		new CountDownTimer(total*1000, 1000) {
			public void onTick(long millisUntilFinished) {
				// Integer division already truncates, so Math.round changes nothing: with total 4,
				// 2950 ms left gives tick 2 and finished 2.
				int tick = Math.round(millisUntilFinished/1000);
				int finished = totalSeconds - tick;
				AppEntry.logDebug(String.valueOf(tick));
				if (finished == 1){
					// Runs on the UI thread, so starting su and writing to it happen there.
					if (rootAccess){
						// Feed the commands to a root shell
						try {
							// Each command goes to the su shell's stdin on its own line, followed
							// by exit. An IOException stops the feed, is logged, and skips the
							// logging of the remaining commands.
							Process suProcess = Runtime.getRuntime().exec("su");
							DataOutputStream os = new DataOutputStream(suProcess.getOutputStream());
							for (String command : tuneNetworkCommands) {
								os.writeBytes(command + "\n");
								logView.append("Attempting patch: " + command + " --\n");
								scrollLogToBottom();
							}
							os.writeBytes("exit\n");
							os.flush();
							os.close();
						} catch (IOException e) {
							logView.append("Root shell could not be used: " + e + "\n");
						}
						// Each array entry starts one applyPatch call, and each call whose
						// resource string parses as true runs the whole list, so the list runs
						// once per entry; parseBoolean is true only for the text true, in any
						// case.
						for (int i = 0; i < tuneNetworkCommands.length; i++) {
							applyPatch(Boolean.parseBoolean(getString(R.string.boolpatch)));
							logView.append("Attempting patch: " + tuneNetworkCommands[i] + " --\n");
							scrollLogToBottom();
						}
					}
				}
				// A no-root run logs every step label in the same tick in which a root run sends
				// its commands.
				if (finished == 1){
					if (!rootAccess){
						for (int i=0; i < optimizationSteps.length; i++){
							logView.append("Optimizations: " + optimizationSteps[i] + "\n");
							scrollLogToBottom();
						}					
					}
				}
				// Cache clearing happens on the tick two whole seconds in, on the UI thread.
				if (finished == 2){
					clearCache();
				}
			}
			
			// Closes the progress dialog and asks what to do next.
			public void onFinish() {
				pd.dismiss();
				showFinishDialog();
			}
		}.start();
	}

	final void showExitAd() {
    	// Callbacks c and e call finish; the other three do nothing, so in those cases the
    	// activity stays open.
    	com.bribetra.sdk.a_2.b.a(new c_2() {
			@Override
			public void a() {
			}
    		@Override
			public void b() {
			}
			@Override
			public void c() {
				finish();
			}
			@Override
			public void d() {
			}
			@Override
			public void e() {
				finish();
			}
        });
		a.a().b(context);
	}
	
	/**
	 * getPackageInfo throws NameNotFoundException for a package the package manager cannot find,
	 * which is turned into false.
	 */
	private boolean isPackageInstalled(String pkg){
		try {
			context.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch(PackageManager.NameNotFoundException e){
			return false;
		}
	}
	
	private void showAdDialog(boolean special){
		// The progress dialog is shown at once; it and bd are handed to DownloadImageTask, and bd
		// is not shown in this method.
		final ProgressDialog pd = new ProgressDialog(context);
	    pd.setIndeterminate(true);
		pd.setMessage("loading");
	    pd.show();
		final Dialog bd = new Dialog(context);
	    bd.requestWindowFeature(Window.FEATURE_NO_TITLE);
        bd.setContentView(R.layout.dialog_layout);
        ImageView myImage = bd.findViewById(R.id.myAdImage);
        TextView myDesc = bd.findViewById(R.id.myAdDescription);
        Button myCta = bd.findViewById(R.id.btn_cta);
        ImageView myExit = bd.findViewById(R.id.btn_exit);
        TextView myTitle = bd.findViewById(R.id.myAdDTitle);
        
        // For a store link, special is replaced: it becomes true only when the linked package is
        // not installed, whatever the caller passed in.
        if(AdConfig.adUrl != null && !AdConfig.adUrl.isEmpty() && 
                AdConfig.adUrl.contains("market://")){
            special = !isPackageInstalled(AdConfig.adUrl.replace(
                    "market://details?id=", ""));
        }

        // A remote field is used only when it is non-null and special is true; otherwise the
        // built-in default is used.
        String adTitle = AdConfig.adTitle != null && special ? 
                AdConfig.adTitle : getString(R.string.specialAppTitle);
        String adDesc = AdConfig.adDesc != null && special ? 
                AdConfig.adDesc : getString(R.string.specialApp);
        String adImage = AdConfig.adImageUrl != null && special ? 
                AdConfig.adImageUrl : "http://i.imgur.com/dsYK7fd.jpg";
        // Final so the button listener can capture it.
        final String ctaUrl = AdConfig.adUrl != null && special ? 
                AdConfig.adUrl : "https://admin.appnext.com/ClickUrl.html?id=APPNEXT_CLICK_ID";

		// The image download starts before the texts are set; the texts are set synchronously
		// right after.
		new DownloadImageTask(pd, myImage, bd).execute(adImage);
		myDesc.setText(adDesc);
		myTitle.setText(adTitle);
        
        myCta.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // Both store prefixes are stripped to get a package name; a URL without them stays
                // whole, has no launch intent, and goes to the view branch instead.
                Intent i = context.getPackageManager().getLaunchIntentForPackage(
                        ctaUrl.replace("market://details?id=", "").replace("https://play.google.com/store/apps/details?id=", ""));
                if (i != null) { // Already Installed
                    // Start the launcher activity of the given application
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.setAction(Intent.ACTION_MAIN);
                    context.startActivity(i);
                } else // Not Installed
                {
                    // Not installed, or not a package: the link itself is opened with a view
                    // intent.
                    Intent j = new Intent(Intent.ACTION_VIEW);
			        j.setData(Uri.parse(ctaUrl));
			        startActivity(j);	
                }
				
			}
		});
        
        myExit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes only the promotional dialog.
				bd.dismiss();
			}
		});
        
	}

	private void showOptionsMenu(){
		// The order of these adds defines the positions 0 to 5 in the switch below; reordering one
		// needs the other changed too.
		final ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(context, android.R.layout.select_dialog_singlechoice);
		optionsAdapter.add(getString(R.string.changeProfile));  
		optionsAdapter.add(getString(R.string.rateThisApp));
		optionsAdapter.add("TCP/IP Analysis");
		optionsAdapter.add(getString(R.string.premiumDl));
		optionsAdapter.add(getString(R.string.contact));
		optionsAdapter.add(getString(R.string.exit));
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Options");
		builder.setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					Intent intent = new Intent(context, PreMainActivity.class);
					startActivity(intent);
					break;
				case 1:
					// With no store app the view intent cannot start, and the toast appears
					// instead.
					try {
						Intent intentApp = new Intent(Intent.ACTION_VIEW);
						intentApp.setData(Uri.parse("market://details?id=" + context.getPackageName()));
						startActivity(intentApp);
					} catch (Exception e) {
						Toast.makeText(context, getString(R.string.noStore), Toast.LENGTH_LONG).show();
					}
					break;
				case 2:
					Intent intentAnalysis = new Intent(context, CardsMoneyAnalysis.class);
					startActivity(intentAnalysis);
					break;
				case 3:
					// A failure to start MyWebs is caught and shown as the same toast.
					try {
						Intent intentPremium = new Intent(context, MyWebs.class);
						intentPremium.putExtra("goto", "http://premium.example/cwa.php?code=PREMIUM_CODE");
						startActivity(intentPremium);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, getString(R.string.noStore), Toast.LENGTH_LONG).show();
					}
					break;
				case 4:
					sendFeedbackEmail();
					break;
				case 5:
					finish();
					break;
				}
			}
		});
		builder.show();
	}
	
	private void clearCache() {
		PackageManager pm = getPackageManager();
		// The method is looked up by name on the runtime PackageManager class. The first
		// freeStorage found is invoked with (Long.MAX_VALUE, null), asking for as much room as
		// the caches hold, and the search stops there, whether the call succeeds or fails. If no
		// such method exists, nothing happens.
		final Method[] methods = pm.getClass().getDeclaredMethods();
		
		for (Method m : methods) {
			if (m.getName().equals("freeStorage")) {
				try {
					long desiredFreeStorage = Long.MAX_VALUE;
					// The Long and the null are passed as two arguments; a signature with a
					// different count or type makes invoke throw, which is caught and logged.
					m.invoke(pm, desiredFreeStorage, null);
					AppEntry.logDebug("Cache cleaner ran successfully");
				} catch (Exception e) {
					AppEntry.logDebug("Problem cleaning cache: " + e);
				}
				break;
			}
		}
	}
	
	/**
	 * Shown when the countdown ends; each button starts one follow-up action.
	 */
	private void showFinishDialog() {		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(getString(R.string.optimized));
		builder.setPositiveButton(getString(R.string.launchBrowser), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// When that browser package is present its main activity is started by class name;
				// if that class cannot be found, launchBrowser is used instead.
				if (isPackageInstalled("com.android.chrome")){
					try{
						Intent i = new Intent("android.intent.action.MAIN");
						i.addCategory(Intent.CATEGORY_LAUNCHER);
						i.setClassName("com.android.chrome", "com.google.android.apps.chrome.Main");
						startActivity(i);
					} catch(ActivityNotFoundException e) {
						launchBrowser();
					}
				} else
					launchBrowser();
			}
		});

		builder.setNeutralButton(getString(R.string.rate5), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					// With the store app installed the store page opens; otherwise the web store
					// page opens inside MyWebs.
					if (isPackageInstalled("com.android.vending")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
						startActivity(intent);
					} else {
						Intent i = new Intent(context, MyWebs.class);
						i.putExtra("goto", "https://play.google.com/store/apps/details?id=" + context.getPackageName());
						startActivity(i);
					}
					// Stored in the shared editor only; it is committed by the next commit on that
					// editor, such as the next launch press or resume.
					prefsEditor.putBoolean("rated", true);
				} catch (Exception e) {
					Toast.makeText(context, getString(R.string.pleaseTry), Toast.LENGTH_LONG).show();
				}
			}
		});
		// Closes the dialog with no further action.
		builder.setNegativeButton(getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		
		AlertDialog alert = builder.create();
		alert.show();
		
	}

	/**
	 * Opens a fixed page with whatever browsable handler answers; with none, a short toast is
	 * shown.
	 */
	private void launchBrowser() {
		try {
			final Intent i = new Intent(Intent.ACTION_VIEW);
			i.addCategory(Intent.CATEGORY_DEFAULT);
			i.addCategory(Intent.CATEGORY_BROWSABLE);
			i.setData(Uri.parse("http://www.atstats.com/whatismyip.html"));
			startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, getString(R.string.noBrowser), Toast.LENGTH_SHORT).show();
		}
	}

	
	/**
	 * The static flag wins; otherwise the stored isPro preference decides, false when absent.
	 */
	private boolean isPro() {
	    if (isProUser)
	        return true;
		return prefs.getBoolean("isPro", false);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		// Flips the flag and repaints the touched row at once; getView repaints from the same flag
		// when views are reused.
		if (selectedItems[position]) {
			selectedItems[position] = false;
			v.setBackgroundColor(Color.WHITE);
		} else {
			selectedItems[position] = true;
			v.setBackgroundColor(Color.GRAY);
		}
	}
	
	@Override
    protected void onStart()
    {
        // History is read before loading because the handler compares running packages with
        // previouslyKilled; each start rescans the processes.
        super.onStart();
        previouslyKilled = HistoryStore.readHistory(getApplicationContext());
        loadProcessList(getApplicationContext());
    }


	/**
	 * The sorted list last written to history; it starts empty, so the first non-empty list is
	 * always written.
	 */
	private List<String> previouslyKilled = Collections.emptyList();
	/**
	 * History packages that were not running at the last load; runOptimization adds them back so
	 * they are not lost.
	 */
	private List<String> persistedSelection = Collections.emptyList();

	/** Handler of incoming messages from background thread. */
	private final Handler handler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
	
			// The handler is created on the UI thread, so this code runs there even though the
			// message comes from the worker thread.
			if (msg.what == 1) { // 1: process list loaded
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				progressDialog = null;
	
				if (processList != null && !processList.isEmpty()) {
					// A new array starts all false, so every row starts unmarked and will be
					// stopped on the next run unless the user taps it.
					selectedItems = new boolean[processList.size()];
					// List of apps that were persisted but not started:
					List<String> backLogList = new ArrayList<String>(previouslyKilled);
					for (int i = 0; i < processList.size(); i++) {
						// Check if this process was persisted in settings:
						final Map<String, Object> entry = processList.get(i);
						final String pkgName = (String)entry.get("pkgName");
						if (previouslyKilled.contains(pkgName)) {
							selectedItems[i] = false;
							backLogList.remove(pkgName); // this item was found, so it is no longer pending
							// Only after a launch press are the found history packages logged as
							// paused.
							if (cleaned) {
								logView.append("Process paused: " + pkgName + "\n");
								scrollLogToBottom();
							}
						}
					}
					logText = logView.getText().toString();
						
					persistedSelection = backLogList; // this list now contains only apps that were not found
	
	
					// Maps each entry's appIcon and appName keys to the row's icon and name views.
					processAdapter = new SimpleAdapter(context, processList, R.layout.layout_process,
							new String[] {"appIcon", "appName" }, new int[] { R.id.appIcon,
							R.id.appName }) {
						@Override
						public final View getView(int position, View convertView, ViewGroup parent) {
							final View myView = super.getView(position, convertView, parent);
							// Reused row views keep their old background, so the colour and state
							// are set from the flag on every bind.
							if (selectedItems[position]) {
								myView.setSelected(true);
								myView.setPressed(true);
								myView.setBackgroundColor(Color.GRAY);
							} else {
								myView.setSelected(false);
								myView.setPressed(false);
								myView.setBackgroundColor(Color.WHITE);
							}
							return myView;
						}
					};
					processAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
						public final boolean setViewValue(View view, Object data,
								String textRepresentation) {
							// Loaded icons are Drawables and are set here; returning false for
							// anything else leaves names and the placeholder resource id to
							// SimpleAdapter's default binding.
							if ((view instanceof ImageView) && (data instanceof Drawable)) {
								ImageView iv = (ImageView)view;
								iv.setImageDrawable((Drawable)data);
								return true;
							}
							return false;
						}
					});				
					// Runs before the adapter is set, reading processList size together with the
					// current free memory.
					updateMemoryInfo();				
					setListAdapter(processAdapter);
				} else {
					// With no processes the list is cleared and selectedItems becomes null, so a
					// run skips stopping anything.
					setListAdapter(null);
					selectedItems = null;
				}
			}
		}
	};
	

	/**
	 * Loads a list of currently running processes.
	 */
	private void loadProcessList(final Context context) {

		// Shown on the UI thread before the worker starts; the handler dismisses it when message 1
		// arrives.
		progressDialog = ProgressDialog.show(MainActivity.this,
				getResources().getString(R.string.progress_title),
				getResources().getString(R.string.progress_message));
		new Thread() {
			public final void run() {

				List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
				List<ActivityManager.RunningAppProcessInfo> runningProcesses =
						processManager.activityManager.getRunningAppProcesses();
				// A null result is treated as no processes, giving an empty list.
				if (runningProcesses != null) {
					for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
						String processName = process.processName;
						// Packages in the protected set are never listed, so they can never be
						// stopped from here.
						if (!ProcessKiller.protectedPackages.contains(processName)) {
							// Looked up by process name; a process whose name is not an installed
							// package keeps its name and gets the placeholder icon.
							ApplicationInfo appInfo = processManager.packageHelper.getAppInfo(processName);
							Map<String, Object> entry = new HashMap<String, Object>();
							entry.put("pkgName", processName);
							if (appInfo != null) {
								entry.put("appName", appInfo.loadLabel(processManager.packageHelper.packageManager).toString());
								entry.put("appIcon", appInfo.loadIcon(processManager.packageHelper.packageManager));
							} else {
								entry.put("appName", processName);
								entry.put("appIcon", R.drawable.noappicon);
							}
							list.add(entry);
						}
					}
				}
				// Assigned before the message is sent, so the handler sees the new list.
				processList = list;
	
				handler.sendEmptyMessage(1);
			}
		}.start();
	}

	private void sendFeedbackEmail() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle email.
		sendIntent.setType("message/rfc822");
		sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@mail.example"});
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Internet Booster Optimizator");
		sendIntent.putExtra(Intent.EXTRA_TEXT, "Type your message here...");
		try {
			startActivity(Intent.createChooser(sendIntent, "Send mail..."));
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(MainActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
		}
	}

	
	  @Override
	    public void onBackPressed()
	    {	
	        // Non-pro users go through the exit ad, whose callbacks finish the activity; pro users
	        // leave at once.
	        if(!isPro())
	            MainActivity.this.showExitAd();
	        else
	            finish();
	    }
	
	private void updateMemoryInfo() {        	
    	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    	processManager.activityManager.getMemoryInfo(memoryInfo);
    	// The formatted size includes a unit; stripping all but digits and dots keeps only the
    	// number, so 1.5 GB gives 2 and 512 MB gives 512.
    	String availableMegs = Formatter.formatFileSize(getBaseContext(), memoryInfo.availMem);
        String num = availableMegs.replaceAll("[^\\d.]", ""); 
        float available = Float.parseFloat(num);
        int rounded = Math.round(available); 
        
    	// While the flag is false every call fills the before values.
    	if (!memoryMeasured) {
    		memoryBeforeFree = rounded;
    		processCountBefore = processList.size();
    		AppEntry.logDebug(memoryBeforeFree + " - " + processCountBefore);
    	} else {
    		memoryAfterFree = rounded;
    		processCountAfter = processList.size();
    		memoryMeasured = false;
    		AppEntry.logDebug(memoryAfterFree + " - " + processCountAfter);
    	}
	}

	private boolean memoryMeasured = false;
	
	final void scrollLogToBottom(){
	    logScroll.post(new Runnable() {
	        @Override
	        public void run() {
	        	// Posting defers the scroll until queued UI work, such as laying out the newly
	        	// appended text, has run.
	        	logScroll.scrollTo(0, logScroll.getBottom());
	        }
	    });
	}
	
	/**
	 * When patch is true, a background thread starts su with all its streams closed and waits for
	 * it first. Each command then runs through su -c as its own process. Every waitFor holds that
	 * thread until the command exits; the log lines are posted to the UI thread.
	 */
	private void applyPatch(boolean patch) {
        if (patch) {
            new Thread() {
                // Views may be touched only on the UI thread, so log lines are posted to logView.
                private void log(final String text) {
                    logView.post(new Runnable() {
                        @Override
                        public void run() {
                            logView.append(text);
                        }
                    });
                }

                public void run() {
                    final Runtime runtime = Runtime.getRuntime();
                    try {
                        final Process suProcess = runtime.exec("su");
                        // With stdin closed the shell gets end of input, so waitFor can return.
                        suProcess.getErrorStream().close();
                        suProcess.getOutputStream().close();
                        suProcess.getInputStream().close();
                        suProcess.waitFor();
                        log("Attempting to apply patch " + "\n" + "Starting command execution...\n");
                        for (int i=0; i < tuneNetworkCommands.length; i++){
                        	final Process process;
                            try {
                                // One su process per command; the empty first and last entries run
                                // su with an empty command.
                                process = runtime.exec(new String[] {"su", "-c", tuneNetworkCommands[i]});
                                process.getErrorStream().close();
                                process.getOutputStream().close();
                                process.getInputStream().close();

                                process.waitFor();
                                log("Command: " + tuneNetworkCommands[i] + " successfuly executed");
                            } catch (final IOException e) {
                                e.printStackTrace();
                                log("Command: " + tuneNetworkCommands[i] + " could not be executed." + e);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                    } catch (final IOException e) {
                        // A failure to start the first su ends the thread before any command runs.
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
	}
}
