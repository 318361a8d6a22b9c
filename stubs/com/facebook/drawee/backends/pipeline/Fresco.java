/*
 * Stand-in for Fresco's entry point. The real library loads native code through SoLoader, which
 * cannot start on the JVM (Robolectric gives the app no native library folder). The app only
 * initializes it and shows no Fresco view, so initialization does nothing here.
 */
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

public class Fresco {

    private Fresco() {
    }

    public static void initialize(Context context) {
    }
}
