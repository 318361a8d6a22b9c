/*
 * Maps the ConnectionModel class onto a Realm table whose eight columns are connectionId, the
 * origin and destination id, station and time strings, and a boolean isAllowed, with connectionId
 * as the primary key. A proxy instance is bound to one row through a ProxyState, and every getter
 * and setter reads or writes that row by the column indexes held in ConnectionModelColumnInfo. The
 * static methods create, copy, insert or update rows from JSON objects, JSON streams or plain
 * model instances, looking up existing rows by connectionId. Callers that need a proxy for an
 * existing row set BaseRealm.objectContext, construct the proxy, then clear the context, because
 * construction reads the row and column info from that thread-local context.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import de.caldavan.dbmitfahrer.model.ConnectionModel;

import io.realm.exceptions.RealmException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObject;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.Table;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed view of a ConnectionModel row, and the holder of all table-level helpers for that class;
 * the instance state lives in columnInfo and proxyState, both filled by realm$injectObjectContext.
 */
public class ConnectionModelRealmProxy extends de.caldavan.dbmitfahrer.model.ConnectionModel implements RealmObjectProxy, ConnectionModelRealmProxyInterface {

    /**
     * Resolves each field name to its column index in the open schema, so getters and setters
     * never look columns up by name.
     */
    static final class ConnectionModelColumnInfo extends ColumnInfo {
        /**
         * Column indexes, one per persisted field; they are filled from the schema on first
         * creation and copied field by field whenever a ColumnInfo is duplicated.
         */
        long connectionIdIndex;
        long originIdIndex;
        long originStationIndex;
        long originTimeIndex;
        long destIdIndex;
        long destStationIndex;
        long destTimeIndex;
        long isAllowedIndex;

        /**
         * Looks up the object schema named ConnectionModel and records the index of each of the
         * eight columns; the names passed here must match those in createExpectedObjectSchemaInfo
         * or the lookup has no column to find.
         */
        ConnectionModelColumnInfo(OsSchemaInfo schemaInfo) {
            // The 8 sizes the base column map to the number of columns registered just below.
            super(8);
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ConnectionModel");
            this.connectionIdIndex = addColumnDetails("connectionId", objectSchemaInfo);
            this.originIdIndex = addColumnDetails("originId", objectSchemaInfo);
            this.originStationIndex = addColumnDetails("originStation", objectSchemaInfo);
            this.originTimeIndex = addColumnDetails("originTime", objectSchemaInfo);
            this.destIdIndex = addColumnDetails("destId", objectSchemaInfo);
            this.destStationIndex = addColumnDetails("destStation", objectSchemaInfo);
            this.destTimeIndex = addColumnDetails("destTime", objectSchemaInfo);
            this.isAllowedIndex = addColumnDetails("isAllowed", objectSchemaInfo);
        }

        /**
         * Duplicates an existing column map, with the base class deciding mutability, then copies
         * the eight index fields across through copy(src, this).
         */
        ConnectionModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        /**
         * Lets the base class make a mutable or immutable duplicate without knowing this
         * subclass's fields.
         */
        @Override
        protected final ColumnInfo copy(boolean mutable) {
            return new ConnectionModelColumnInfo(this, mutable);
        }

        /**
         * Both arguments are cast to this subclass, so passing a ColumnInfo for another model
         * class fails with ClassCastException.
         */
        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ConnectionModelColumnInfo src = (ConnectionModelColumnInfo) rawSrc;
            final ConnectionModelColumnInfo dst = (ConnectionModelColumnInfo) rawDst;
            dst.connectionIdIndex = src.connectionIdIndex;
            dst.originIdIndex = src.originIdIndex;
            dst.originStationIndex = src.originStationIndex;
            dst.originTimeIndex = src.originTimeIndex;
            dst.destIdIndex = src.destIdIndex;
            dst.destStationIndex = src.destStationIndex;
            dst.destTimeIndex = src.destTimeIndex;
            dst.isAllowedIndex = src.isAllowedIndex;
        }
    }

    /**
     * Built once when the class loads; getExpectedObjectSchemaInfo hands out this same instance on
     * every call.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();

    /**
     * Column indexes for the row this proxy is bound to, taken from the object context in
     * realm$injectObjectContext.
     */
    private ConnectionModelColumnInfo columnInfo;
    /**
     * Holds the Realm, the row, the default-value flag and the excluded fields; it is null until
     * realm$injectObjectContext runs.
     */
    private ProxyState<de.caldavan.dbmitfahrer.model.ConnectionModel> proxyState;

    /**
     * Field names in the same order as the schema properties; wrapped unmodifiable so callers of
     * getFieldNames cannot alter the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("connectionId");
        fieldNames.add("originId");
        fieldNames.add("originStation");
        fieldNames.add("originTime");
        fieldNames.add("destId");
        fieldNames.add("destStation");
        fieldNames.add("destTime");
        fieldNames.add("isAllowed");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * The body dereferences proxyState, so realm$injectObjectContext must already have run before
     * it, reading the context that the creating code placed on BaseRealm.objectContext; after this
     * line setters stop treating writes as default values.
     */
    ConnectionModelRealmProxy() {
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the row and column info currently stored in the thread-local object
     * context; this is why every place in this class that builds a proxy sets the context first
     * and clears it in a finally block.
     */
    @Override
    public void realm$injectObjectContext() {
        // A second call is ignored, so a proxy keeps the row it was first bound to.
        if (this.proxyState != null) {
            return;
        }

        // The context is per thread, so it must be set on the same thread that constructs the
        // proxy.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ConnectionModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key straight from the bound row; nothing is cached in the Java object, so
     * each call sees the current stored value.
     */
    @SuppressWarnings("cast")
    public String realmGet$connectionId() {
        // Throws if the Realm has been closed or is used from the wrong thread, before any row
        // access is attempted.
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.connectionIdIndex);
    }

    /**
     * The primary key is fixed when the row is created by createObjectInternal or
     * createRowWithPrimaryKey, so this setter never writes the column.
     */
    public void realmSet$connectionId(String value) {
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after its initial value has been set.
        proxyState.getRealm$realm().checkIfValid();
        // Any call after construction ends here, even when the value equals the stored key;
        // checkIfValid runs first, so a closed Realm reports that error instead.
        throw new RealmException("Primary key field 'connectionId' cannot be changed after object was created.");
    }

    @SuppressWarnings("cast")
    public String realmGet$originId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.originIdIndex);
    }

    /**
     * Two paths: during construction the write counts as a default value and is kept only when the
     * context allowed defaults; afterwards it is a normal validated write to the row.
     */
    public void realmSet$originId(String value) {
        if (proxyState.isUnderConstruction()) {
            // When defaults are rejected, field initializer values assigned during construction
            // are dropped so they cannot overwrite data that the copy or update code writes next.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // The column is declared required, so null is refused in both paths with
            // IllegalArgumentException before anything is written.
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'originId' to null.");
            }
            // Writes through the table with the trailing true, marking the value as a default
            // rather than an ordinary assignment.
            row.getTable().setString(columnInfo.originIdIndex, row.getIndex(), value, true);
            return;
        }

        // After construction the Realm must still be valid, and the write goes through the row,
        // which needs an open write transaction.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'originId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.originIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$originStation() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.originStationIndex);
    }

    /**
     * Same construction and null rules as realmSet$originId, applied to the originStation column.
     */
    public void realmSet$originStation(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'originStation' to null.");
            }
            row.getTable().setString(columnInfo.originStationIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'originStation' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.originStationIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$originTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.originTimeIndex);
    }

    /**
     * Same construction and null rules as realmSet$originId, applied to the originTime column.
     */
    public void realmSet$originTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'originTime' to null.");
            }
            row.getTable().setString(columnInfo.originTimeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'originTime' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.originTimeIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$destId() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.destIdIndex);
    }

    /**
     * Same construction and null rules as realmSet$originId, applied to the destId column.
     */
    public void realmSet$destId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'destId' to null.");
            }
            row.getTable().setString(columnInfo.destIdIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'destId' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.destIdIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$destStation() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.destStationIndex);
    }

    /**
     * Same construction and null rules as realmSet$originId, applied to the destStation column.
     */
    public void realmSet$destStation(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'destStation' to null.");
            }
            row.getTable().setString(columnInfo.destStationIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'destStation' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.destStationIndex, value);
    }

    @SuppressWarnings("cast")
    public String realmGet$destTime() {
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.destTimeIndex);
    }

    /**
     * Same construction and null rules as realmSet$originId, applied to the destTime column.
     */
    public void realmSet$destTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'destTime' to null.");
            }
            row.getTable().setString(columnInfo.destTimeIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            throw new IllegalArgumentException("Trying to set non-nullable field 'destTime' to null.");
        }
        proxyState.getRow$realm().setString(columnInfo.destTimeIndex, value);
    }

    @SuppressWarnings("cast")
    public boolean realmGet$isAllowed() {
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isAllowedIndex);
    }

    /**
     * A primitive boolean cannot be null, so unlike the string setters there is no null check in
     * either path.
     */
    public void realmSet$isAllowed(boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.isAllowedIndex, row.getIndex(), value, true);
            return;
        }

        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.isAllowedIndex, value);
    }

    /**
     * Describes the table this class expects, which the schema is checked against; the names and
     * order mirror FIELD_NAMES and the ColumnInfo constructor.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        // Declares 8 persisted properties and 0 computed ones, matching the eight
        // addPersistedProperty calls.
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ConnectionModel", 8, 0);
        // The flags mark connectionId as primary key, indexed and required, which is what lets
        // findFirstString locate rows by key in the lookup paths below.
        builder.addPersistedProperty("connectionId", RealmFieldType.STRING, true, true, true);
        // The remaining strings are neither primary key nor indexed but are required, the reason
        // their setters reject null.
        builder.addPersistedProperty("originId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("originStation", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("originTime", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("destId", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("destStation", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("destTime", RealmFieldType.STRING, false, false, true);
        builder.addPersistedProperty("isAllowed", RealmFieldType.BOOLEAN, false, false, true);
        return builder.build();
    }

    /**
     * Returns the single shared schema description built at class load.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Builds a fresh column map from an opened schema; the schema must contain a ConnectionModel
     * object or the index lookups have nothing to resolve.
     */
    public static ConnectionModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ConnectionModelColumnInfo(schemaInfo);
    }

    public static String getSimpleClassName() {
        return "ConnectionModel";
    }

    /**
     * Returns the shared unmodifiable list, not a copy.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * With update true and a non-null connectionId that already exists, binds a proxy to that row
     * and overwrites only the keys present in the JSON; otherwise creates a new row keyed by
     * connectionId. Fields absent from the JSON keep their stored values, and for a new row
     * whatever the creation left.
     */
    @SuppressWarnings("cast")
    public static de.caldavan.dbmitfahrer.model.ConnectionModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded when creating the row.
        final List<String> excludeFields = Collections.<String> emptyList();
        de.caldavan.dbmitfahrer.model.ConnectionModel obj = null;
        if (update) {
            Table table = realm.getTable(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
            ConnectionModelColumnInfo columnInfo = (ConnectionModelColumnInfo) realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
            long pkColumnIndex = columnInfo.connectionIdIndex;
            long rowIndex = Table.NO_MATCH;
            // A JSON null or missing key leaves rowIndex at NO_MATCH, so such input always goes to
            // the create path below.
            if (!json.isNull("connectionId")) {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("connectionId"));
            }
            // A matching row was found; the proxy is bound to it through the object context rather
            // than by creating anything.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The false refuses default values, so initializer assignments made while the
                    // proxy is built cannot overwrite the stored row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionModel.class), false, Collections.<String> emptyList());
                    obj = new io.realm.ConnectionModelRealmProxy();
                } finally {
                    // Clearing in finally keeps a stale row from being bound by the next proxy
                    // built on this thread, even if construction throws.
                    objectContext.clear();
                }
            }
        }
        // Reached when update is false or no row matched; creation needs connectionId in the JSON,
        // so its absence is an error even though a null value is passed through.
        if (obj == null) {
            if (json.has("connectionId")) {
                if (json.isNull("connectionId")) {
                    // The key is explicitly null here, so the row is requested with a null primary
                    // key; whether that is accepted is up to createObjectInternal.
                    obj = (io.realm.ConnectionModelRealmProxy) realm.createObjectInternal(de.caldavan.dbmitfahrer.model.ConnectionModel.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.ConnectionModelRealmProxy) realm.createObjectInternal(de.caldavan.dbmitfahrer.model.ConnectionModel.class, json.getString("connectionId"), true, excludeFields);
                }
            } else {
                // Thrown before anything is written, so JSON without connectionId leaves the Realm
                // unchanged.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'connectionId'.");
            }
        }

        // Each remaining field is written only if its key is present; for example JSON holding
        // only connectionId and originTime changes just originTime.
        ConnectionModelRealmProxyInterface objProxy = (ConnectionModelRealmProxyInterface) obj;
        if (json.has("originId")) {
            if (json.isNull("originId")) {
                // Passing null into a required string setter throws IllegalArgumentException, so a
                // JSON null for any of these fields aborts after the row has already been created
                // or found.
                objProxy.realmSet$originId(null);
            } else {
                objProxy.realmSet$originId((String) json.getString("originId"));
            }
        }
        if (json.has("originStation")) {
            if (json.isNull("originStation")) {
                objProxy.realmSet$originStation(null);
            } else {
                objProxy.realmSet$originStation((String) json.getString("originStation"));
            }
        }
        if (json.has("originTime")) {
            if (json.isNull("originTime")) {
                objProxy.realmSet$originTime(null);
            } else {
                objProxy.realmSet$originTime((String) json.getString("originTime"));
            }
        }
        if (json.has("destId")) {
            if (json.isNull("destId")) {
                objProxy.realmSet$destId(null);
            } else {
                objProxy.realmSet$destId((String) json.getString("destId"));
            }
        }
        if (json.has("destStation")) {
            if (json.isNull("destStation")) {
                objProxy.realmSet$destStation(null);
            } else {
                objProxy.realmSet$destStation((String) json.getString("destStation"));
            }
        }
        if (json.has("destTime")) {
            if (json.isNull("destTime")) {
                objProxy.realmSet$destTime(null);
            } else {
                objProxy.realmSet$destTime((String) json.getString("destTime"));
            }
        }
        // The boolean is handled explicitly, since getBoolean cannot return null; a JSON null
        // raises the same error the string setters would.
        if (json.has("isAllowed")) {
            if (json.isNull("isAllowed")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'isAllowed' to null.");
            } else {
                objProxy.realmSet$isAllowed((boolean) json.getBoolean("isAllowed"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a plain unmanaged ConnectionModel, then copies it
     * into the Realm; unlike the JSONObject variant it never updates an existing row.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static de.caldavan.dbmitfahrer.model.ConnectionModel createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        boolean jsonHasPrimaryKey = false;
        // obj is a plain ConnectionModel, not a proxy, so the setters called below are the model's
        // own and store values in the Java object only.
        de.caldavan.dbmitfahrer.model.ConnectionModel obj = new de.caldavan.dbmitfahrer.model.ConnectionModel();
        ConnectionModelRealmProxyInterface objProxy = (ConnectionModelRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("connectionId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$connectionId((String) reader.nextString());
                } else {
                    // The null token must be consumed before moving on, or the reader would still
                    // be positioned on it when nextName is called.
                    reader.skipValue();
                    objProxy.realmSet$connectionId(null);
                }
                // Set even when the key value was null; only the complete absence of connectionId
                // is rejected after the loop.
                jsonHasPrimaryKey = true;
            } else if (name.equals("originId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$originId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$originId(null);
                }
            } else if (name.equals("originStation")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$originStation((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$originStation(null);
                }
            } else if (name.equals("originTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$originTime((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$originTime(null);
                }
            } else if (name.equals("destId")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$destId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$destId(null);
                }
            } else if (name.equals("destStation")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$destStation((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$destStation(null);
                }
            } else if (name.equals("destTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$destTime((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$destTime(null);
                }
            } else if (name.equals("isAllowed")) {
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$isAllowed((boolean) reader.nextBoolean());
                } else {
                    // The null token is consumed first, then the required boolean is refused.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'isAllowed' to null.");
                }
            } else {
                // Unknown keys are skipped so extra JSON properties do not stop parsing.
                reader.skipValue();
            }
        }
        reader.endObject();
        // Checked only after the whole object is read, so a missing key is detected after every
        // other field has been parsed.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'connectionId'.");
        }
        // copyToRealm creates the managed row from the filled object; a connectionId already in
        // the table is not merged here.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed object for the input: the input itself if it already belongs to this Realm
     * file, the cached copy if this call tree has already handled it, an existing row updated in
     * place when update is true and the key matches, or else a newly created copy.
     */
    public static de.caldavan.dbmitfahrer.model.ConnectionModel copyOrUpdate(Realm realm, de.caldavan.dbmitfahrer.model.ConnectionModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // Only proxies that are attached to a Realm take this branch; unmanaged model objects fall
        // through to the copy logic.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            // Objects from a Realm on another thread are refused outright instead of being read
            // across threads.
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
            }
            // Same file on the same thread means the object is already stored here, so nothing is
            // copied and the same instance is returned.
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their managed counterparts, so an object reached twice
        // in one copy operation is copied once and both references end at the same row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (de.caldavan.dbmitfahrer.model.ConnectionModel) cachedRealmObject;
        }

        de.caldavan.dbmitfahrer.model.ConnectionModel realmObject = null;
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
            ConnectionModelColumnInfo columnInfo = (ConnectionModelColumnInfo) realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
            long pkColumnIndex = columnInfo.connectionIdIndex;
            String value = ((ConnectionModelRealmProxyInterface) object).realmGet$connectionId();
            // The key is read from the source object; the lookup finds the first row whose primary
            // key column equals it.
            long rowIndex = table.findFirstString(pkColumnIndex, value);
            if (rowIndex == Table.NO_MATCH) {
                // No existing row means there is nothing to update, so the call falls back to
                // copy, which creates the row.
                canUpdate = false;
            } else {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionModel.class), false, Collections.<String> emptyList());
                    realmObject = new io.realm.ConnectionModelRealmProxy();
                    // The new proxy is cached before update runs, so any later lookup of the same
                    // source object during this operation returns this proxy.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            }
        }

        // update overwrites the bound row field by field; copy creates a row keyed by the source's
        // connectionId.
        return (canUpdate) ? update(realm, realmObject, object, cache) : copy(realm, object, update, cache);
    }

    /**
     * Creates a managed row with the source's connectionId and copies the seven other fields into
     * it; a cache hit returns the earlier result instead.
     */
    public static de.caldavan.dbmitfahrer.model.ConnectionModel copy(Realm realm, de.caldavan.dbmitfahrer.model.ConnectionModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (de.caldavan.dbmitfahrer.model.ConnectionModel) cachedRealmObject;
        }

        // Default values are rejected since all fields are copied from the source object below.
        de.caldavan.dbmitfahrer.model.ConnectionModel realmObject =
            realm.createObjectInternal(de.caldavan.dbmitfahrer.model.ConnectionModel.class, ((ConnectionModelRealmProxyInterface) newObject).realmGet$connectionId(), false, Collections.<String>emptyList());
        // Cached before the field writes so that repeated references to the same source resolve to
        // this row instead of creating a second one.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ConnectionModelRealmProxyInterface realmObjectSource = (ConnectionModelRealmProxyInterface) newObject;
        ConnectionModelRealmProxyInterface realmObjectCopy = (ConnectionModelRealmProxyInterface) realmObject;

        // The setters reject null, so an unmanaged source whose string field is null makes the
        // copy throw after the row was created.
        realmObjectCopy.realmSet$originId(realmObjectSource.realmGet$originId());
        realmObjectCopy.realmSet$originStation(realmObjectSource.realmGet$originStation());
        realmObjectCopy.realmSet$originTime(realmObjectSource.realmGet$originTime());
        realmObjectCopy.realmSet$destId(realmObjectSource.realmGet$destId());
        realmObjectCopy.realmSet$destStation(realmObjectSource.realmGet$destStation());
        realmObjectCopy.realmSet$destTime(realmObjectSource.realmGet$destTime());
        realmObjectCopy.realmSet$isAllowed(realmObjectSource.realmGet$isAllowed());
        return realmObject;
    }

    /**
     * Writes one object as a new row through native table calls without building a proxy, and
     * returns the row index; used where the caller needs no managed object back.
     */
    public static long insert(Realm realm, de.caldavan.dbmitfahrer.model.ConnectionModel object, Map<RealmModel, Long> cache) {
        // An object already managed by this same Realm file is not inserted again; its current row
        // index is returned.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
        long tableNativePtr = table.getNativePtr();
        ConnectionModelColumnInfo columnInfo = (ConnectionModelColumnInfo) realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
        long pkColumnIndex = columnInfo.connectionIdIndex;
        String primaryKeyValue = ((ConnectionModelRealmProxyInterface) object).realmGet$connectionId();
        long rowIndex = Table.NO_MATCH;
        // A null key skips the lookup, leaving NO_MATCH, so createRowWithPrimaryKey is asked to
        // create a row with a null key.
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        } else {
            // An existing key is an error for insert; an exception is thrown and no fields are
            // written.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Records the row before writing fields, so the caller can map each source object to the
        // row it produced.
        cache.put(object, rowIndex);
        String realmGet$originId = ((ConnectionModelRealmProxyInterface)object).realmGet$originId();
        // Null strings are not written at all, so the new row's column keeps whatever value it was
        // created with.
        if (realmGet$originId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originIdIndex, rowIndex, realmGet$originId, false);
        }
        String realmGet$originStation = ((ConnectionModelRealmProxyInterface)object).realmGet$originStation();
        if (realmGet$originStation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originStationIndex, rowIndex, realmGet$originStation, false);
        }
        String realmGet$originTime = ((ConnectionModelRealmProxyInterface)object).realmGet$originTime();
        if (realmGet$originTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originTimeIndex, rowIndex, realmGet$originTime, false);
        }
        String realmGet$destId = ((ConnectionModelRealmProxyInterface)object).realmGet$destId();
        if (realmGet$destId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destIdIndex, rowIndex, realmGet$destId, false);
        }
        String realmGet$destStation = ((ConnectionModelRealmProxyInterface)object).realmGet$destStation();
        if (realmGet$destStation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destStationIndex, rowIndex, realmGet$destStation, false);
        }
        String realmGet$destTime = ((ConnectionModelRealmProxyInterface)object).realmGet$destTime();
        if (realmGet$destTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destTimeIndex, rowIndex, realmGet$destTime, false);
        }
        // The boolean is always written, since a primitive has no null case.
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isAllowedIndex, rowIndex, ((ConnectionModelRealmProxyInterface)object).realmGet$isAllowed(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insert: the table, its native pointer and the column map are fetched once, then
     * each object goes through the same duplicate check and native writes.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
        long tableNativePtr = table.getNativePtr();
        ConnectionModelColumnInfo columnInfo = (ConnectionModelColumnInfo) realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
        long pkColumnIndex = columnInfo.connectionIdIndex;
        de.caldavan.dbmitfahrer.model.ConnectionModel object = null;
        while (objects.hasNext()) {
            object = (de.caldavan.dbmitfahrer.model.ConnectionModel) objects.next();
            // Objects already in the cache are skipped, so one instance listed twice in the
            // iterator yields one row and no duplicate-key error.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Managed objects of this Realm are only recorded with their existing row
                    // index; no fields are written for them.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((ConnectionModelRealmProxyInterface) object).realmGet$connectionId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$originId = ((ConnectionModelRealmProxyInterface)object).realmGet$originId();
                if (realmGet$originId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originIdIndex, rowIndex, realmGet$originId, false);
                }
                String realmGet$originStation = ((ConnectionModelRealmProxyInterface)object).realmGet$originStation();
                if (realmGet$originStation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originStationIndex, rowIndex, realmGet$originStation, false);
                }
                String realmGet$originTime = ((ConnectionModelRealmProxyInterface)object).realmGet$originTime();
                if (realmGet$originTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originTimeIndex, rowIndex, realmGet$originTime, false);
                }
                String realmGet$destId = ((ConnectionModelRealmProxyInterface)object).realmGet$destId();
                if (realmGet$destId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destIdIndex, rowIndex, realmGet$destId, false);
                }
                String realmGet$destStation = ((ConnectionModelRealmProxyInterface)object).realmGet$destStation();
                if (realmGet$destStation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destStationIndex, rowIndex, realmGet$destStation, false);
                }
                String realmGet$destTime = ((ConnectionModelRealmProxyInterface)object).realmGet$destTime();
                if (realmGet$destTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destTimeIndex, rowIndex, realmGet$destTime, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isAllowedIndex, rowIndex, ((ConnectionModelRealmProxyInterface)object).realmGet$isAllowed(), false);
            }
        }
    }

    /**
     * Like insert, but an existing row with the same key is reused and overwritten instead of
     * raising a duplicate-key error.
     */
    public static long insertOrUpdate(Realm realm, de.caldavan.dbmitfahrer.model.ConnectionModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
        long tableNativePtr = table.getNativePtr();
        ConnectionModelColumnInfo columnInfo = (ConnectionModelColumnInfo) realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
        long pkColumnIndex = columnInfo.connectionIdIndex;
        String primaryKeyValue = ((ConnectionModelRealmProxyInterface) object).realmGet$connectionId();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue != null) {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // With no else branch, a matching row is kept and every field below is rewritten on it.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
        }
        cache.put(object, rowIndex);
        String realmGet$originId = ((ConnectionModelRealmProxyInterface)object).realmGet$originId();
        if (realmGet$originId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originIdIndex, rowIndex, realmGet$originId, false);
        } else {
            // Unlike insert, a null string is handed to nativeSetNull rather than skipped, so the
            // update replaces the old value instead of leaving it in place.
            Table.nativeSetNull(tableNativePtr, columnInfo.originIdIndex, rowIndex, false);
        }
        String realmGet$originStation = ((ConnectionModelRealmProxyInterface)object).realmGet$originStation();
        if (realmGet$originStation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originStationIndex, rowIndex, realmGet$originStation, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.originStationIndex, rowIndex, false);
        }
        String realmGet$originTime = ((ConnectionModelRealmProxyInterface)object).realmGet$originTime();
        if (realmGet$originTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originTimeIndex, rowIndex, realmGet$originTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.originTimeIndex, rowIndex, false);
        }
        String realmGet$destId = ((ConnectionModelRealmProxyInterface)object).realmGet$destId();
        if (realmGet$destId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destIdIndex, rowIndex, realmGet$destId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.destIdIndex, rowIndex, false);
        }
        String realmGet$destStation = ((ConnectionModelRealmProxyInterface)object).realmGet$destStation();
        if (realmGet$destStation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destStationIndex, rowIndex, realmGet$destStation, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.destStationIndex, rowIndex, false);
        }
        String realmGet$destTime = ((ConnectionModelRealmProxyInterface)object).realmGet$destTime();
        if (realmGet$destTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destTimeIndex, rowIndex, realmGet$destTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.destTimeIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.isAllowedIndex, rowIndex, ((ConnectionModelRealmProxyInterface)object).realmGet$isAllowed(), false);
        return rowIndex;
    }

    /**
     * Bulk form of insertOrUpdate with the same lookup-then-overwrite steps per object; the table
     * and column map are resolved once before the loop.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
        long tableNativePtr = table.getNativePtr();
        ConnectionModelColumnInfo columnInfo = (ConnectionModelColumnInfo) realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionModel.class);
        long pkColumnIndex = columnInfo.connectionIdIndex;
        de.caldavan.dbmitfahrer.model.ConnectionModel object = null;
        while (objects.hasNext()) {
            object = (de.caldavan.dbmitfahrer.model.ConnectionModel) objects.next();
            // A cache hit skips the object entirely, so a repeated instance is written once.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((ConnectionModelRealmProxyInterface) object).realmGet$connectionId();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue != null) {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = OsObject.createRowWithPrimaryKey(table, pkColumnIndex, primaryKeyValue);
                }
                cache.put(object, rowIndex);
                String realmGet$originId = ((ConnectionModelRealmProxyInterface)object).realmGet$originId();
                if (realmGet$originId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originIdIndex, rowIndex, realmGet$originId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.originIdIndex, rowIndex, false);
                }
                String realmGet$originStation = ((ConnectionModelRealmProxyInterface)object).realmGet$originStation();
                if (realmGet$originStation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originStationIndex, rowIndex, realmGet$originStation, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.originStationIndex, rowIndex, false);
                }
                String realmGet$originTime = ((ConnectionModelRealmProxyInterface)object).realmGet$originTime();
                if (realmGet$originTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originTimeIndex, rowIndex, realmGet$originTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.originTimeIndex, rowIndex, false);
                }
                String realmGet$destId = ((ConnectionModelRealmProxyInterface)object).realmGet$destId();
                if (realmGet$destId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destIdIndex, rowIndex, realmGet$destId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.destIdIndex, rowIndex, false);
                }
                String realmGet$destStation = ((ConnectionModelRealmProxyInterface)object).realmGet$destStation();
                if (realmGet$destStation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destStationIndex, rowIndex, realmGet$destStation, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.destStationIndex, rowIndex, false);
                }
                String realmGet$destTime = ((ConnectionModelRealmProxyInterface)object).realmGet$destTime();
                if (realmGet$destTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destTimeIndex, rowIndex, realmGet$destTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.destTimeIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.isAllowedIndex, rowIndex, ((ConnectionModelRealmProxyInterface)object).realmGet$isAllowed(), false);
            }
        }
    }

    /**
     * Builds an unmanaged ConnectionModel holding the current values of a managed one; the depth
     * arguments and the cache share a contract with the other model classes' detached-copy
     * methods, although this model has no links to follow.
     */
    public static de.caldavan.dbmitfahrer.model.ConnectionModel createDetachedCopy(de.caldavan.dbmitfahrer.model.ConnectionModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Beyond maxDepth, or for a null input, the result is null; for example currentDepth 2
        // with maxDepth 1 returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        de.caldavan.dbmitfahrer.model.ConnectionModel unmanagedObject;
        if (cachedObject == null) {
            unmanagedObject = new de.caldavan.dbmitfahrer.model.ConnectionModel();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (de.caldavan.dbmitfahrer.model.ConnectionModel)cachedObject.object;
            }
            unmanagedObject = (de.caldavan.dbmitfahrer.model.ConnectionModel)cachedObject.object;
            // Lowering minDepth records the shallowest depth seen, so later visits at that depth
            // or deeper reuse the copy.
            cachedObject.minDepth = currentDepth;
        }
        ConnectionModelRealmProxyInterface unmanagedCopy = (ConnectionModelRealmProxyInterface) unmanagedObject;
        ConnectionModelRealmProxyInterface realmSource = (ConnectionModelRealmProxyInterface) realmObject;

        // Deep copy of connectionId
        unmanagedCopy.realmSet$connectionId(realmSource.realmGet$connectionId());

        // Deep copy of originId
        unmanagedCopy.realmSet$originId(realmSource.realmGet$originId());

        // Deep copy of originStation
        unmanagedCopy.realmSet$originStation(realmSource.realmGet$originStation());

        // Deep copy of originTime
        unmanagedCopy.realmSet$originTime(realmSource.realmGet$originTime());

        // Deep copy of destId
        unmanagedCopy.realmSet$destId(realmSource.realmGet$destId());

        // Deep copy of destStation
        unmanagedCopy.realmSet$destStation(realmSource.realmGet$destStation());

        // Deep copy of destTime
        unmanagedCopy.realmSet$destTime(realmSource.realmGet$destTime());

        // Deep copy of isAllowed
        unmanagedCopy.realmSet$isAllowed(realmSource.realmGet$isAllowed());

        return unmanagedObject;
    }

    /**
     * Overwrites every non-key field of the managed row with the source's values; the primary key
     * is left as is because both objects share it by the way copyOrUpdate found the row.
     */
    static de.caldavan.dbmitfahrer.model.ConnectionModel update(Realm realm, de.caldavan.dbmitfahrer.model.ConnectionModel realmObject, de.caldavan.dbmitfahrer.model.ConnectionModel newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ConnectionModelRealmProxyInterface realmObjectTarget = (ConnectionModelRealmProxyInterface) realmObject;
        ConnectionModelRealmProxyInterface realmObjectSource = (ConnectionModelRealmProxyInterface) newObject;
        realmObjectTarget.realmSet$originId(realmObjectSource.realmGet$originId());
        realmObjectTarget.realmSet$originStation(realmObjectSource.realmGet$originStation());
        realmObjectTarget.realmSet$originTime(realmObjectSource.realmGet$originTime());
        realmObjectTarget.realmSet$destId(realmObjectSource.realmGet$destId());
        realmObjectTarget.realmSet$destStation(realmObjectSource.realmGet$destStation());
        realmObjectTarget.realmSet$destTime(realmObjectSource.realmGet$destTime());
        realmObjectTarget.realmSet$isAllowed(realmObjectSource.realmGet$isAllowed());
        return realmObject;
    }

    /**
     * Reads every field from the row and formats them, giving for example ConnectionModel =
     * proxy[{connectionId:A},{originId:B},...,{isAllowed:true}].
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // A deleted object or one from a closed Realm yields the fixed text instead of throwing
        // from the getters.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("ConnectionModel = proxy[");
        stringBuilder.append("{connectionId:");
        stringBuilder.append(realmGet$connectionId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originId:");
        stringBuilder.append(realmGet$originId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originStation:");
        stringBuilder.append(realmGet$originStation());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originTime:");
        stringBuilder.append(realmGet$originTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destId:");
        stringBuilder.append(realmGet$destId());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destStation:");
        stringBuilder.append(realmGet$destStation());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destTime:");
        stringBuilder.append(realmGet$destTime());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isAllowed:");
        stringBuilder.append(realmGet$isAllowed());
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the Realm file path, the table name and the row index, the same three values equals
     * compares, so equal proxies give equal hashes; the result depends on the row's position, not
     * on field values.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // With a null path and null table name and row index 5, the result is 17*31*31 + 5 =
        // 16342.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the high 32 bits into the low ones before truncating: row index 4294967297 gives
        // 4294967297 ^ 1 = 4294967296, which truncates to 0.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in the same
     * Realm file, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match exactly, so a proxy never equals a plain ConnectionModel or a
        // subclass instance.
        if (o == null || getClass() != o.getClass()) return false;
        ConnectionModelRealmProxy aConnectionModel = (ConnectionModelRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aConnectionModel.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aConnectionModel.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Compared last, after path and table name, so the index only matters once both proxies
        // are known to share a table.
        if (proxyState.getRow$realm().getIndex() != aConnectionModel.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
