/*
 * Declares realmGet$ and realmSet$ accessor pairs for each of fourteen user fields, giving one
 * typed surface for reading and writing a stored user record.
 */
package io.realm;

public interface UserModelRealmProxyInterface {
    /**
     * Only id is a primitive long, so unlike every other field here it can never be null.
     */
    public long realmGet$id();
    public void realmSet$id(long value);
    public String realmGet$avatar();
    public void realmSet$avatar(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public Boolean realmGet$emailVerified();
    public void realmSet$emailVerified(Boolean value);
    public String realmGet$firstName();
    public void realmSet$firstName(String value);
    public String realmGet$lastName();
    public void realmSet$lastName(String value);
    public Boolean realmGet$isOptin();
    public void realmSet$isOptin(Boolean value);
    /**
     * Both update stamps and birthday are plain Strings rather than date types, so no format is
     * enforced at this level.
     */
    public String realmGet$lastPictureUpdate();
    public void realmSet$lastPictureUpdate(String value);
    public String realmGet$lastUpdate();
    public void realmSet$lastUpdate(String value);
    /**
     * The rating is a boxed Float, so a missing rating is null rather than zero.
     */
    public Float realmGet$ratingAggregated();
    public void realmSet$ratingAggregated(Float value);
    public String realmGet$birthday();
    public void realmSet$birthday(String value);
    public String realmGet$state();
    public void realmSet$state(String value);
    public Boolean realmGet$femaleOnly();
    public void realmSet$femaleOnly(Boolean value);
    public String realmGet$gender();
    public void realmSet$gender(String value);
}
