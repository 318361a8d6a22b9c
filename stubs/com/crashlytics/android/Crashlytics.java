// Stand-in for Crashlytics (com.crashlytics.android), the crash reporting kit; plain: exceptions only go to the log.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
    /**
     * This only writes the exception to the log, while real Crashlytics reports it.
     */
    public static void logException(Throwable throwable) {
        Log.w("Crashlytics", "logged exception", throwable);
    }
}
