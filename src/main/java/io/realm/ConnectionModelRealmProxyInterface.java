/*
 * Accessor pairs for the plain connection model's persisted fields: origin and destination
 * station, id and time, plus the connection id and allowed flag, each read and written through the
 * Realm proxy.
 */
package io.realm;

public interface ConnectionModelRealmProxyInterface {
    public String realmGet$originStation();
    public void realmSet$originStation(String value);
    public String realmGet$originId();
    public void realmSet$originId(String value);
    public String realmGet$originTime();
    public void realmSet$originTime(String value);
    public String realmGet$connectionId();
    public void realmSet$connectionId(String value);
    /**
     * Primitive boolean, so this flag cannot hold null.
     */
    public boolean realmGet$isAllowed();
    public void realmSet$isAllowed(boolean value);
    public String realmGet$destId();
    public void realmSet$destId(String value);
    public String realmGet$destStation();
    public void realmSet$destStation(String value);
    public String realmGet$destTime();
    public void realmSet$destTime(String value);
}
