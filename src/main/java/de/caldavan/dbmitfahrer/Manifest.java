/*
 * Exposes the app's custom C2D_MESSAGE permission name, built from the package-scoped permission
 * prefix.
 */
package de.caldavan.dbmitfahrer;

public final class Manifest {

  /**
   * Permission Record.
   */
  public static final class permission {
    public static final String C2D_MESSAGE =
        "de.caldavan.dbmitfahrer.permission" + ".C2D_MESSAGE";
  }


}
