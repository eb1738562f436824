/*
 * Holds the set of package names treated as protected: the system process, the phone, email and
 * system UI packages, and this app's own package. It also keeps the ActivityManager and
 * PackageInfoHelper passed to the constructor.
 */
package us.ab.zendavio.optimizator;

import android.app.ActivityManager;

import java.util.HashSet;
import java.util.Set;

public class ProcessKiller {

	static final Set<String>		protectedPackages			= new HashSet<String>();

	static {
		protectedPackages.add("system");
		protectedPackages.add("com.android.phone");
		protectedPackages.add("com.android.email");
		protectedPackages.add("com.android.systemui");
		// Resolved when the class loads, from this class's own package, so it always matches the
		// package the class is in.
		protectedPackages.add(ProcessKiller.class.getPackage().getName());
	}

	final ActivityManager			activityManager;
	
	final PackageInfoHelper			packageHelper;

	public ProcessKiller(ActivityManager activityManager, PackageInfoHelper packageHelper) {

		this.activityManager = activityManager;

		this.packageHelper = packageHelper;

	}

}
