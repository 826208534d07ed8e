package com.talnoro.a736.stubs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for what a phone gives the app, set through Robolectric's shadows: the network (Wi-Fi,
 * mobile data or none) and the free space on external storage.
 */
public class Phone {

    public static final int NONE = -1;

    /**
     * Connects the given network type (ConnectivityManager.TYPE_WIFI or TYPE_MOBILE), or none.
     */
    public static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, type == ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, type == ConnectivityManager.TYPE_MOBILE);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(manager).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
    }

    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, connected, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /**
     * Free space on external storage, in whole 4 KB blocks.
     */
    public static void freeSpace(long bytes) {
        int blocks = (int) (bytes / 4096);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
    }
}
