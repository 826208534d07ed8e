/*
 * Callback contract for receiving a finished operation's results as a Bundle.
 */
package com.talnoro.a736.model;

import android.os.Bundle;

public interface UrlCheckerInterface {
    void processFinish(Bundle output);
}
