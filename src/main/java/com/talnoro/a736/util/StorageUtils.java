/*
 * Keeps the chosen storage size as a long in the private "adv_perf_v2" preferences under
 * "selected_storage_v2". When nothing has been saved, it falls back to the first entry of
 * Constants.STORAGE_SIZES.
 */
package com.talnoro.a736.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * Simple class that is used for storing storage parameter
 */
public class StorageUtils {
    
    public static long getStorageSize(Activity activity) {
            SharedPreferences preferences = activity.getSharedPreferences("adv_perf_v2", Context.MODE_PRIVATE);
            return preferences.getLong("selected_storage_v2", Constants.STORAGE_SIZES[0]);
    }
    
    public static void setStorageSize(Activity activity, long storageSize) {
            SharedPreferences preferences = activity.getSharedPreferences("adv_perf_v2", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putLong("selected_storage_v2", storageSize);
            // commit() writes synchronously on the calling thread, and its boolean result is
            // ignored.
            editor.commit();
    }
}
