/*
 * Reads the list of installed applications through the owner's context and hands it to an
 * InstalledAppsCallback. The read happens on whatever thread runs the task. The callback is
 * wrapped in a second SafeRunnable and handed to Dispatcher.post, so it runs where Dispatcher
 * places it. A failed read is logged and an empty list is delivered instead.
 */
package com.dralatec.traceback.adapters;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.dralatec.traceback.SafeRunnable;

import java.util.ArrayList;
import java.util.List;

final class AppsLoadTask extends SafeRunnable {
    /**
     * Shared key for decode; each call clones it, so changes made during the transform do not
     * reach this array.
     */
    private static int[] cipherKey = {};

    final InstalledAppsReader.InstalledAppsCallback callback;
    private InstalledAppsReader owner;

    AppsLoadTask(InstalledAppsReader owner, InstalledAppsReader.InstalledAppsCallback callback) {
        super();
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void safeRun() {
        // Starts as an empty list, so the callback still gets a non-null list when the package
        // manager call throws.
        List<ApplicationInfo> installed = new ArrayList<ApplicationInfo>();

        try {
            PackageManager packageManager = owner.context.getPackageManager();
            installed = packageManager.getInstalledApplications(0);
        } catch (final Exception e) {
            // On failure the callback gets an empty list
            TracebackLogger.logErrorQuiet(decode(new int[]{}, 14).intern(),
                    decode(new int[]{}, 34).intern() + e.getLocalizedMessage());
        }

        // An effectively final copy is needed because the anonymous runnable captures it.
        final List<ApplicationInfo> finalInstalled = installed;
        Dispatcher.post(new SafeRunnable() {
            @Override
            public void safeRun() {
                callback.onAppsLoaded(finalInstalled);
            }
        });
    }

    /**
     * Decrypts the encoded data two ints at a time and returns the first length chars.
     */
    private static String decode(int[] data, int length) {
        char[] block = new char[4];
        char[] result = new char[data.length << 1];
        int[] key = cipherKey.clone();
        int i = 0;
        // Each int holds two chars, high 16 bits first, so a pair of ints fills the four-char
        // block; data must have an even length.
        while (i < data.length) {
            block[0] = (char) (data[i] >> 16);
            block[1] = (char) data[i];
            block[2] = (char) (data[i + 1] >> 16);
            block[3] = (char) data[i + 1];
            BlockCipher.transform(block, key, false);
            // Ints i and i+1 map to chars 2i through 2i+3. For example, 4 ints give 8 chars, and
            // length may not exceed that count.
            int pos = i << 1;
            result[pos] = block[0];
            result[pos + 1] = block[1];
            result[pos + 2] = block[2];
            result[pos + 3] = block[3];
            i += 2;
        }
        return new String(result, 0, length);
    }
}
