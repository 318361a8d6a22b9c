/*
 * Accessor pairs for a persisted group user: name, picture URL and its update time, aggregated
 * rating and favorite flag. The id is a primitive long that cannot be null, while every other
 * field is boxed or a String.
 */
package io.realm;

public interface GroupUserModelRealmProxyInterface {
    public Boolean realmGet$isFavorite();
    public void realmSet$isFavorite(Boolean value);
    public String realmGet$lastPictureUpdate();
    public void realmSet$lastPictureUpdate(String value);
    public Float realmGet$ratingAggregated();
    public void realmSet$ratingAggregated(Float value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$pictureUrl();
    public void realmSet$pictureUrl(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
}
