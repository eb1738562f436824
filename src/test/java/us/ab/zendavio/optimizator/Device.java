/*
 * Test helpers that set up the device state shared by AppStart and MainActivityTest: running
 * processes and installed packages in Robolectric's shadows, a local settings server process,
 * looper waiting and starting the next activity. serverPort is static, so the server starts at
 * most once per JVM, and later calls only point the HTTP proxy at it again.
 */
package us.ab.zendavio.optimizator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The device's part, for the tests and the start: running processes, packages, the settings server. */
final class Device {

	static final String MAIL = "com.example.mail";
	static final String GAME = "com.example.game";
	private static int serverPort;

	/** Four running processes: two protected ones, an installed app and an unknown one. */
	static void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		install(MAIL, "Mail");
		List<RunningAppProcessInfo> processes = new ArrayList<RunningAppProcessInfo>();
		for (String name : new String[] {"system", MAIL, GAME, context.getPackageName()}) {
			// Pids run from 100 to 103 by list position. Only MAIL gets a package, so the package
			// manager knows nothing about GAME.
			processes.add(new RunningAppProcessInfo(name, 100 + processes.size(), null));
		}
		shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
	}

	static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		// The package manager returns nonLocalizedLabel as the app's label, for example "Mail" for
		// MAIL.
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until done holds, while background threads finish their work. */
	static void settle(BooleanSupplier done) {
		// The deadline is 15 seconds. The first idle runs before any check, so work already posted
		// can make done true without a sleep.
		long end = System.currentTimeMillis() + 15000;
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			try {
				// The sleep gives background threads time to post their results, which the next
				// idle then runs.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the settings stand-in (stubs/ConfigServer.java) once and points the app's HTTP at it. */
	static void serveSettings() throws Exception {
		if (serverPort == 0) {
			// Port 0 asks the OS for any free port. The socket is closed before the server process
			// binds that port.
			try (ServerSocket free = new ServerSocket(0)) {
				serverPort = free.getLocalPort();
			}
			final Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/ConfigServer.java", String.valueOf(serverPort))
					.redirectOutput(new File("target/config-server.log")).redirectErrorStream(true).start();
			// The shutdown hook kills the server process when the test JVM exits.
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Waits until a connection to the port succeeds, which shows the server is listening.
			settle(() -> {
				try (Socket probe = new Socket("localhost", serverPort)) {
					return true;
				} catch (Exception e) {
					return false;
				}
			});
		}
		proxy(serverPort);
	}

	static void proxy(int port) {
		// These JVM-wide properties send the app's plain HTTP through localhost at the given port,
		// whatever host it names.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	/** Starts the activity that the given one asked for last. */
	@SuppressWarnings("unchecked")
	static Activity follow(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity consumes the recorded intent. The class named in its component is
		// built with that same intent and taken through setup.
		Intent next = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(next.getComponent().getClassName()), next)
				.setup().get();
	}
}
