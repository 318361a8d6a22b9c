/*
 * Holds the constants the rest of the app reads, namely a debug switch, a log tag and the name of
 * the preferences file holding the session, plus one lookup of the installed version name through
 * the package manager.
 */
package de.caldavan.dbmitfahrer;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App-wide settings; the private constructor prevents instances.
 */
public class Config {

  public static final boolean DEBUG = false;

  public static final String DEBUG_TAG = "DBMitfahrer";

  /**
   * The private preferences file that holds the session (token, user id, device id).
   */
  public static final String DB_MITFAHRAPP_SECRET_PREFERENCES = "de.caldavan.dbmitfahrer.secret";

  private Config() {
  }

  /**
   * The versionName of the manifest, or "" when it cannot be read.
   */
  public static String getVersionName(Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      // Only NameNotFoundException is caught: callers get an empty string in its place and never
      // need to handle that checked exception.
      return "";
    }
  }
}
