/*
 * Accessor pairs for a persisted destination stop: name, ids, track, type, a time string with time
 * zone, coordinates and a real-time alighting flag, all reached through the Realm proxy.
 */
package io.realm;

public interface DestinationRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public Integer realmGet$tz();
    public void realmSet$tz(Integer value);
    /**
     * Every field here is boxed or a String, so each can be stored as null, coordinates included.
     */
    public Double realmGet$lon();
    public void realmSet$lon(Double value);
    public String realmGet$track();
    public void realmSet$track(String value);
    public Double realmGet$lat();
    public void realmSet$lat(Double value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public Boolean realmGet$rtAlighting();
    public void realmSet$rtAlighting(Boolean value);
    public String realmGet$datetime();
    public void realmSet$datetime(String value);
    public String realmGet$type();
    public void realmSet$type(String value);
    public String realmGet$extId();
    public void realmSet$extId(String value);
}
