// Stand-in for Google Play services' ConnectionResult (a program of the device, not on these machines).
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}
