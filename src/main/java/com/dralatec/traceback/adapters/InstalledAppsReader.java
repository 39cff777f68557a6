package com.dralatec.traceback.adapters;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppsReader {
    // ========================================
    // Inner types
    // ========================================
    public interface PackageNamesCallback {
        /**
         * Called with the apps from the given list of package names that were found.
         *
         * @param foundNames the package names from the given list that are installed
         */
        void onPackagesFound(List<String> foundNames);
    }
    public interface InstalledAppsCallback {
        /**
         * Called once the list of installed apps is loaded
         */
        void onAppsLoaded(List<ApplicationInfo> apps);
    }

    private static char[] encodedChars = {};

    Context context;

    /**
     * Creates an InstalledAppsReader.
     * It keeps the application context.
     *
     * @param context the Context to take the application context from
     */
    public InstalledAppsReader(Context context) {
        this.context = context.getApplicationContext();
    }

    // ========================================
    // ========== Installed apps among the given ones ==========
    // ========================================

    /**
     * Loads the installed apps in the background and filters them
     */
    public void filterInstalledPackages(final List<String> names, final PackageNamesCallback callback) {
        loadInstalledApps(getWrapper(names, callback));
    }

    /**
     * Loads the list of installed apps in the background and calls the given callback.
     */
    public void loadInstalledApps(final InstalledAppsCallback callback) {
        Dispatcher.execute(new AppsLoadTask(this, callback));

    }

    // ========================================
    // ========== Information on installed apps ==========
    // ========================================

    /**
     * Returns the install time of the app with the given package name.
     *
     * @param packageName the app's package name
     * @return the install time in milliseconds, or 0 if it cannot be read
     */
    public long getFirstInstallTime(String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.firstInstallTime;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Returns the last update time of the app with the given package name, or 0 if it cannot be read
     */
    public long getLastUpdateTime(String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return packageInfo.lastUpdateTime;
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Checks whether the given app is installed
     */
    public boolean isInstalled(String packageName) {
        return getApplicationInfo(packageName) != null;
    }

    /**
     * Returns the UID of the app with a fixed package name, or -1 if it cannot be read
     */
    public int getAppUid() {
        ApplicationInfo applicationInfo = getApplicationInfo(decode(true, "", new int[]{}).intern());
        if (null != applicationInfo) {
            return applicationInfo.uid;
        } else {
            return -1;
        }
    }

    // ========================================
    // ========== ApplicationInfo lookup ==========
    // ========================================
    /**
     * Returns the application info of the given package name
     *
     * @param packageName the app's package name
     * @return the ApplicationInfo, or null if it cannot be read
     */
    private ApplicationInfo getApplicationInfo(String packageName) {
        try {
            PackageManager packageManager = context.getPackageManager();
            return packageManager.getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        } catch (Exception e) {
            TracebackLogger.logErrorQuiet(decode(true, "", new int[]{}).intern(),
                    decode(false, "", new int[]{}).intern() + e.getLocalizedMessage());
        }
        return null;
    }

    // ========================================

    /**
     * Creates a wrapper that adapts the loaded list of installed apps to the package names callback
     */
    private InstalledAppsCallback getWrapper(final List<String> names, final PackageNamesCallback callback) {
        return new InstalledAppsCallback() {
            @Override
            public void onAppsLoaded(List<ApplicationInfo> apps) {
                List<String> foundNames = new ArrayList<String>();
                for (ApplicationInfo app : apps) {
                    if (names.contains(app.packageName)) {
                        foundNames.add(app.packageName);
                    }
                }
                callback.onPackagesFound(foundNames);
            }
        };
    }

    // ========================================
    // ========== String decoding ==========
    // ========================================

    /**
     * Takes a run of characters from encodedChars and turns it back into a string.
     * params are, in order: start, length, offset, rotation.
     */
    private static String decode(boolean reverse, String mask, int[] params) {
        try {
            byte[] maskBytes = null;
            if (mask != null) {
                maskBytes = mask.getBytes("");
            }
            int start = params[0];
            int length = params[1];
            int offset = params[2];
            int rotation = params[3];
            char[] chars = new char[length];
            System.arraycopy(encodedChars, start, chars, 0, length);
            if (maskBytes != null) {
                char[] unmasked = new char[length];
                char previous = '\0';
                for (int i = 0; i < length; i++) {
                    if (maskBytes[i] == 1) {
                        unmasked[i] = (char) ((chars[i] << 1) + 1 - previous);
                    } else {
                        unmasked[i] = (char) ((chars[i] << 1) - previous);
                    }
                    previous = unmasked[i];
                }
                chars = unmasked;
            }
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            if (reverse) {
                char[] reversed = new char[length];
                for (int i = 0; i < length; i++) {
                    reversed[i] = chars[length - i - 1];
                }
                chars = reversed;
            }
            if (offset > 0) {
                for (int i = 0; i < length; i++) {
                    chars[i] -= params[2];
                }
            }
            return new String(chars);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
