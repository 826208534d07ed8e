/*
 * Receives each finished download's type and a Bundle with its local path under "url".
 */
package com.talnoro.a736.util;

import android.os.Bundle;

public interface DownloadReceiver {

    public void onResult(int resultCode, Bundle resultData);
}
