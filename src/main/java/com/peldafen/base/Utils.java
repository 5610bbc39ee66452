/*
 * Stores, reads and removes single string values in a private SharedPreferences file named by
 * fileName.
 */
package com.peldafen.base;

import android.content.Context;

public class Utils {
    public static void saveDiskData(Context context, String fileName, String key, String value) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String readDiskData(Context context, String fileName, String key) {
        // Gives null when the key was never saved or was cleared; the writers use apply, which
        // saves to disk in the background.
        return context.getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void clearDiskData(Context context, String fileName, String key) {
        context.getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
