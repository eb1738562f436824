/*
 * Stand-in for the ad SDK's manifest check (no ad service here). It collects what a network
 * needs and checks it against the app's own manifest, as PackageManager reads it: permissions,
 * activities and services by name, and a service's android:exported and android:permission.
 */
package com.bribetra.sdk.util.manifest;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.bribetra.sdk.exception.integration.ManifestIntegrationException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ManifestChecker {

    private final String network;
    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private final List<String> activities = new ArrayList<>();
    private final Map<String, Map<String, String>> services = new LinkedHashMap<>();

    public ManifestChecker(String network, Context context) {
        this.network = network;
        this.context = context;
    }

    public void requirePermission(String name) {
        permissions.add(name);
    }

    /** The activity must be declared; its attributes are not read back here. */
    public void requireActivity(String name, Map<String, String> attributes) {
        activities.add(name);
    }

    public void requireService(String name) {
        services.put(name, Collections.emptyMap());
    }

    /** The intent filters are not read back here. */
    public void requireServiceWithAttributes(String name, Map<String, String> attributes, List<String> intentFilters) {
        services.put(name, attributes);
    }

    public void verify() throws ManifestIntegrationException {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ManifestIntegrationException(network + ": " + e);
        }
        List<String> missing = new ArrayList<>();
        List<String> declared = info.requestedPermissions == null
                ? Collections.emptyList() : Arrays.asList(info.requestedPermissions);
        for (String permission : permissions) {
            if (!declared.contains(permission)) {
                missing.add("permission " + permission);
            }
        }
        List<String> declaredActivities = new ArrayList<>();
        if (info.activities != null) {
            for (ActivityInfo activity : info.activities) {
                declaredActivities.add(activity.name);
            }
        }
        for (String activity : activities) {
            if (!declaredActivities.contains(activity)) {
                missing.add("activity " + activity);
            }
        }
        Map<String, ServiceInfo> declaredServices = new HashMap<>();
        if (info.services != null) {
            for (ServiceInfo service : info.services) {
                declaredServices.put(service.name, service);
            }
        }
        for (Map.Entry<String, Map<String, String>> required : services.entrySet()) {
            ServiceInfo service = declaredServices.get(required.getKey());
            Map<String, String> attributes = required.getValue();
            if (service == null) {
                missing.add("service " + required.getKey());
            } else if ((attributes.containsKey("android:exported")
                    && !attributes.get("android:exported").equals(String.valueOf(service.exported)))
                    || (attributes.containsKey("android:permission")
                    && !attributes.get("android:permission").equals(service.permission))) {
                missing.add("service " + required.getKey() + " with " + attributes);
            }
        }
        if (!missing.isEmpty()) {
            throw new ManifestIntegrationException(network + " needs in the manifest: " + String.join(", ", missing));
        }
    }
}
