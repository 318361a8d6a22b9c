/*
 * Declares a realmGet$/realmSet$ accessor pair for each persisted field of the extended connection
 * model: origin and destination details, the connection id, flags and counts, and three to-many
 * lists. Realm's proxy classes implement these pairs so that reads and writes of the model's
 * fields go through the database-backed object.
 */
package io.realm;

import de.caldavan.dbmitfahrer.model.LegList;
import de.caldavan.dbmitfahrer.model.RealmString;

public interface ConnectionExtendedModelRealmProxyInterface {
    public String realmGet$originStation();
    public void realmSet$originStation(String value);
    public String realmGet$originId();
    public void realmSet$originId(String value);
    public RealmList<RealmString> realmGet$trains();
    public void realmSet$trains(RealmList<RealmString> value);
    public String realmGet$originTime();
    public void realmSet$originTime(String value);
    public String realmGet$connectionId();
    public void realmSet$connectionId(String value);
    /**
     * Boxed Boolean and Integer let isAllowed and changes be null, unlike the primitive boolean in
     * the plain connection model.
     */
    public Boolean realmGet$isAllowed();
    public void realmSet$isAllowed(Boolean value);
    public String realmGet$destId();
    public void realmSet$destId(String value);
    public RealmList<RealmString> realmGet$types();
    public void realmSet$types(RealmList<RealmString> value);
    public Integer realmGet$changes();
    public void realmSet$changes(Integer value);
    public String realmGet$destStation();
    public void realmSet$destStation(String value);
    public String realmGet$destTime();
    public void realmSet$destTime(String value);
    public RealmList<LegList> realmGet$leglist();
    public void realmSet$leglist(RealmList<LegList> value);
}
