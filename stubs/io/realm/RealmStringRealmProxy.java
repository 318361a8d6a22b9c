// Stands in for the RealmString proxy that Realm's annotation processor would generate: declarations
// for ConnectionExtendedModelRealmProxy only; nothing runs them.
package io.realm;

import android.util.JsonReader;

import de.caldavan.dbmitfahrer.model.RealmString;

import io.realm.internal.RealmObjectProxy;

import java.util.Map;

import org.json.JSONObject;

public class RealmStringRealmProxy {
    /**
     * Every method here throws UnsupportedOperationException, where the generated proxy would read
     * JSON, copy or insert RealmString rows.
     */
    public static RealmString createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        throw new UnsupportedOperationException();
    }

    public static RealmString createUsingJsonStream(Realm realm, JsonReader reader) {
        throw new UnsupportedOperationException();
    }

    public static RealmString copyOrUpdate(Realm realm, RealmString object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        throw new UnsupportedOperationException();
    }

    public static long insert(Realm realm, RealmString object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static long insertOrUpdate(Realm realm, RealmString object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static RealmString createDetachedCopy(RealmString realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        throw new UnsupportedOperationException();
    }
}
