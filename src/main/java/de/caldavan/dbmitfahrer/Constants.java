/*
 * Holds app-wide constants, here the base address for server requests, in a non-instantiable
 * holder.
 */
package de.caldavan.dbmitfahrer;

public class Constants {

  private Constants() {
  }

  public static class Server {
    /**
     * Server base url.
     */
    public static final String BASE_URL =
        "https://rideshare-app.example/";

    private Server() {
    }
  }
}
