package com.talnoro.a736.backend;

import android.os.Bundle;

/**
 * App broadcast callback
 *
 */
public interface AppReceiver {
    /**
     * Trigger when the background action completed. Can display the result.
     *
     * @param resultCode Result code (flag displaying mode)
     * @param data       The actual result data (Bundle)
     */
    public abstract void onHttpRequestResult(int resultCode, Bundle data);
}
