// Stands in for the LegList proxy that Realm's annotation processor would generate: declarations
// for ConnectionExtendedModelRealmProxy only; nothing runs them.
package io.realm;

import android.util.JsonReader;

import de.caldavan.dbmitfahrer.model.LegList;

import io.realm.internal.RealmObjectProxy;

import java.util.Map;

import org.json.JSONObject;

public class LegListRealmProxy {
    /**
     * Every method here throws UnsupportedOperationException, where the generated proxy would read
     * JSON, copy or insert LegList rows.
     */
    public static LegList createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update) {
        throw new UnsupportedOperationException();
    }

    public static LegList createUsingJsonStream(Realm realm, JsonReader reader) {
        throw new UnsupportedOperationException();
    }

    public static LegList copyOrUpdate(Realm realm, LegList object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        throw new UnsupportedOperationException();
    }

    public static long insert(Realm realm, LegList object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static long insertOrUpdate(Realm realm, LegList object, Map<RealmModel, Long> cache) {
        throw new UnsupportedOperationException();
    }

    public static LegList createDetachedCopy(LegList realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        throw new UnsupportedOperationException();
    }
}
