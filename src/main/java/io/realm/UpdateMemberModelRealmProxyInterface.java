/*
 * Declares a getter and setter pair, prefixed realmGet$ and realmSet$, for each of six fields of
 * one stored record.
 */
package io.realm;

public interface UpdateMemberModelRealmProxyInterface {
    /**
     * Every field here uses a boxed type, so null is a valid value for any of them.
     */
    public Integer realmGet$id();
    public void realmSet$id(Integer value);
    public Long realmGet$user();
    public void realmSet$user(Long value);
    public Integer realmGet$group();
    public void realmSet$group(Integer value);
    public Boolean realmGet$exported();
    public void realmSet$exported(Boolean value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
}
