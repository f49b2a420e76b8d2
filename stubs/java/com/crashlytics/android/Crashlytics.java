// Stand-in for the Crashlytics crash reporter (com.crashlytics.android.Crashlytics). There is no report
// service here: messages and non-fatal exceptions go to the device log (tag "Crashlytics").
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "non-fatal exception", throwable);
    }
}
