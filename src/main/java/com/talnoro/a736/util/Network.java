package com.talnoro.a736.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Provide network util method implementations
 */
public class Network {

    /**
     * Return the ConnectivityManager
     *
     * @param activity
     * @return Manager
     */
    private static ConnectivityManager getManager(Activity activity) {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Return the network and provide information about it
     *
     * @param activity
     * @return NetworkInfo
     */
    private static NetworkInfo getNetwork(Activity activity) {
        return getManager(activity).getActiveNetworkInfo();
    }

    /**
     * Return true if network is available else false
     *
     * @param activity
     * @return boolean
     */
    public static boolean isNetworkAvailable(Activity activity) {
        NetworkInfo network = getNetwork(activity);
        // getActiveNetworkInfo returns null when no network is active, so the null check must come
        // first.
        return network != null && network.isConnected();
    }

    /**
     * Return true is wifi connection is on else false
     *
     * @param activity
     * @return boolean
     */
    public static boolean isWifi(Activity activity) {
        if (!isNetworkAvailable(activity)) {
            return false;
        }
        // Wi-Fi is queried separately from the active network; the result is true only when the
        // Wi-Fi network itself is connected.
        NetworkInfo network = getManager(activity).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without Wi-Fi has no Wi-Fi network info at all.
        return network != null && network.isConnected();
    }

}
