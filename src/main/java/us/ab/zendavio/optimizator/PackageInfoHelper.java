/*
 * Wraps a PackageManager to look up ApplicationInfo by package name, including uninstalled
 * packages whose data was kept; any failure, such as an unknown name, yields null rather than an
 * exception.
 */
package us.ab.zendavio.optimizator;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public final class PackageInfoHelper {
	public PackageInfoHelper(PackageManager pm) {
		super();
		this.packageManager = pm;
	}
	final PackageManager	packageManager;

	public final ApplicationInfo getAppInfo(String packageName) {
		ApplicationInfo appInfo = null;
		try {
			appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

		} catch (Throwable t) {
		}
		return appInfo;
	}
}
