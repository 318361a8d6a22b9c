/*
 * Maps ConnectionExtendedModel objects onto rows of a Realm table with twelve columns: an optional
 * integer, three link lists, seven optional strings and an optional boolean. Column positions are
 * read from the schema into ConnectionExtendedModelColumnInfo, and each proxy instance then reads
 * and writes its own row through a ProxyState that realm$injectObjectContext fills from the
 * thread-local object context. Static helpers move whole objects across the managed boundary. JSON
 * objects and streams become managed rows, and copy/copyOrUpdate clone unmanaged graphs into a
 * Realm. insert/insertOrUpdate write rows directly through the native table pointer, and
 * createDetachedCopy builds unmanaged copies up to a depth limit. A cache map passed through every
 * recursive call, including the ones into RealmStringRealmProxy and LegListRealmProxy, keeps each
 * source object tied to one target, so a child shared or repeated across lists is written once.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import de.caldavan.dbmitfahrer.model.ConnectionExtendedModel;
import de.caldavan.dbmitfahrer.model.LegList;
import de.caldavan.dbmitfahrer.model.RealmString;

import io.realm.internal.ColumnInfo;
import io.realm.internal.OsList;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Proxy subclass of the model whose realmGet$/realmSet$ accessors work on a table row instead of
 * Java fields. Every accessor goes through proxyState and columnInfo, so neither may be used
 * before realm$injectObjectContext has run. Equality and hashing depend on the Realm path, the
 * table name and the row index, not on the field values.
 */
public class ConnectionExtendedModelRealmProxy extends de.caldavan.dbmitfahrer.model.ConnectionExtendedModel
        implements RealmObjectProxy, ConnectionExtendedModelRealmProxyInterface {

    /**
     * Holds the column index of each of the twelve persisted properties so that accessors can
     * address row cells by number instead of looking them up by name on every call. Adding a
     * property means adding a field here and updating both constructors, the copy method,
     * FIELD_NAMES and createExpectedObjectSchemaInfo together, or the index sets drift apart.
     */
    static final class ConnectionExtendedModelColumnInfo extends ColumnInfo {
        long changesIndex;
        long trainsIndex;
        long typesIndex;
        long leglistIndex;
        long originIdIndex;
        long originStationIndex;
        long originTimeIndex;
        long destIdIndex;
        long destStationIndex;
        long destTimeIndex;
        long connectionIdIndex;
        long isAllowedIndex;

        ConnectionExtendedModelColumnInfo(OsSchemaInfo schemaInfo) {
            // The capacity of 12 matches the twelve addColumnDetails calls that follow, one per
            // persisted property.
            super(12);
            // The object schema is looked up by the literal class name, which has to match
            // getSimpleClassName and the name given to the builder in
            // createExpectedObjectSchemaInfo. The column names passed below have to match the
            // property names registered there.
            OsObjectSchemaInfo objectSchemaInfo = schemaInfo.getObjectSchemaInfo("ConnectionExtendedModel");
            this.changesIndex = addColumnDetails("changes", objectSchemaInfo);
            this.trainsIndex = addColumnDetails("trains", objectSchemaInfo);
            this.typesIndex = addColumnDetails("types", objectSchemaInfo);
            this.leglistIndex = addColumnDetails("leglist", objectSchemaInfo);
            this.originIdIndex = addColumnDetails("originId", objectSchemaInfo);
            this.originStationIndex = addColumnDetails("originStation", objectSchemaInfo);
            this.originTimeIndex = addColumnDetails("originTime", objectSchemaInfo);
            this.destIdIndex = addColumnDetails("destId", objectSchemaInfo);
            this.destStationIndex = addColumnDetails("destStation", objectSchemaInfo);
            this.destTimeIndex = addColumnDetails("destTime", objectSchemaInfo);
            this.connectionIdIndex = addColumnDetails("connectionId", objectSchemaInfo);
            this.isAllowedIndex = addColumnDetails("isAllowed", objectSchemaInfo);
        }

        /**
         * Copy constructor used by copy(boolean). The base constructor handles the shared state
         * and the mutable flag, then copy(src, this) transfers the twelve index fields, which the
         * base class does not know about.
         */
        ConnectionExtendedModelColumnInfo(ColumnInfo src, boolean mutable) {
            super(src, mutable);
            copy(src, this);
        }

        @Override
        protected final ColumnInfo copy(boolean mutable) {
            // Produces an independent ColumnInfo with the same indices and passes the requested
            // mutability on to the copy constructor.
            return new ConnectionExtendedModelColumnInfo(this, mutable);
        }

        @Override
        protected final void copy(ColumnInfo rawSrc, ColumnInfo rawDst) {
            final ConnectionExtendedModelColumnInfo src = (ConnectionExtendedModelColumnInfo) rawSrc;
            final ConnectionExtendedModelColumnInfo dst = (ConnectionExtendedModelColumnInfo) rawDst;
            dst.changesIndex = src.changesIndex;
            dst.trainsIndex = src.trainsIndex;
            dst.typesIndex = src.typesIndex;
            dst.leglistIndex = src.leglistIndex;
            dst.originIdIndex = src.originIdIndex;
            dst.originStationIndex = src.originStationIndex;
            dst.originTimeIndex = src.originTimeIndex;
            dst.destIdIndex = src.destIdIndex;
            dst.destStationIndex = src.destStationIndex;
            dst.destTimeIndex = src.destTimeIndex;
            dst.connectionIdIndex = src.connectionIdIndex;
            dst.isAllowedIndex = src.isAllowedIndex;
        }
    }

    /**
     * Built once when the class loads and returned unchanged by getExpectedObjectSchemaInfo, so
     * every caller shares one description of the twelve properties.
     */
    private static final OsObjectSchemaInfo expectedObjectSchemaInfo = createExpectedObjectSchemaInfo();
    private static final List<String> FIELD_NAMES;
    static {
        // The list is pre-sized for the twelve names, which are added in the same order as the
        // columns registered in the ColumnInfo constructor and the schema builder.
        List<String> fieldNames = new ArrayList<String>(12);
        fieldNames.add("changes");
        fieldNames.add("trains");
        fieldNames.add("types");
        fieldNames.add("leglist");
        fieldNames.add("originId");
        fieldNames.add("originStation");
        fieldNames.add("originTime");
        fieldNames.add("destId");
        fieldNames.add("destStation");
        fieldNames.add("destTime");
        fieldNames.add("connectionId");
        fieldNames.add("isAllowed");
        // Wrapping the list as unmodifiable stops callers of getFieldNames from altering the one
        // shared list that every caller receives.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Both columnInfo and proxyState are assigned only in realm$injectObjectContext and stay null
     * until then.
     */
    private ConnectionExtendedModelColumnInfo columnInfo;
    private ProxyState<de.caldavan.dbmitfahrer.model.ConnectionExtendedModel> proxyState;
    /**
     * Each of these three list wrappers is created on the first call to its getter and then
     * reused, so repeated reads of the same property return the same RealmList instance over the
     * same native list.
     */
    private RealmList<RealmString> trainsRealmList;
    private RealmList<RealmString> typesRealmList;
    private RealmList<de.caldavan.dbmitfahrer.model.LegList> leglistRealmList;

    /**
     * There is no field initializer for proxyState, so this body relies on
     * realm$injectObjectContext having run before it; otherwise the call throws
     * NullPointerException. Once construction is marked finished, the setters stop taking their
     * under-construction branch and write through the row with a validity check.
     */
    ConnectionExtendedModelRealmProxy() {
        proxyState.setConstructionFinished();
    }

    @Override
    public void realm$injectObjectContext() {
        // Guard that makes injection happen once per instance: a second call keeps the state
        // already set up instead of rebinding the proxy to whatever context is current.
        if (this.proxyState != null) {
            return;
        }
        // The context is thread-local. It must already carry the realm, row, column info,
        // default-value flag and excluded fields for this object when the proxy is created,
        // because each of them is copied into proxyState here and read by the setters while
        // construction is still under way.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (ConnectionExtendedModelColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<de.caldavan.dbmitfahrer.model.ConnectionExtendedModel>(this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the nullable integer column. A null cell is returned as null, not 0, because the
     * column is nullable and the boxed Integer can carry the difference.
     */
    @SuppressWarnings("cast")
    public Integer realmGet$changes() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.changesIndex)) {
            return null;
        }
        // The cell holds a long and is narrowed with a plain cast, so only values in int range
        // round-trip. For example, a stored 4294967297 would read back as 1, since the high 32
        // bits are dropped.
        return (int) proxyState.getRow$realm().getLong(columnInfo.changesIndex);
    }

    /**
     * Two write paths. While the object is still under construction, a false accept-default flag
     * drops the value, so values assigned during construction never reach the row. Otherwise the
     * value goes straight to the table with the trailing flag set to true. After construction, the
     * Realm is validated and the row setter is used. In both paths, null clears the cell instead
     * of writing 0.
     */
    public void realmSet$changes(Integer value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // During construction the row comes from proxyState, as injected from the object
            // context, and the table is addressed with that row's index instead of going through
            // the row's own setters.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.changesIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setLong(columnInfo.changesIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.changesIndex);
            return;
        }
        proxyState.getRow$realm().setLong(columnInfo.changesIndex, value);
    }

    /**
     * A managed object never returns null here. The first call wraps the row's link list for the
     * trains column in a RealmList bound to this Realm and caches it, and later calls return that
     * cached wrapper.
     */
    public RealmList<RealmString> realmGet$trains() {
        proxyState.getRealm$realm().checkIfValid();
        if (trainsRealmList != null) {
            return trainsRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.trainsIndex);
            trainsRealmList = new RealmList<RealmString>(RealmString.class, osList, proxyState.getRealm$realm());
            return trainsRealmList;
        }
    }

    /**
     * Replaces the trains links. During construction, a false accept-default flag or the name
     * "trains" in the excluded fields ends the call. createOrUpdateUsingJsonObject puts the name
     * there when the JSON carries the key, so a default never overwrites list data the JSON is
     * about to supply. An unmanaged list is rebuilt element by element: null and managed items are
     * kept as they are, and unmanaged items are copied into the Realm first, because only managed
     * rows can be linked.
     */
    public void realmSet$trains(RealmList<RealmString> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("trains")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                // The cast to Realm means this conversion path works only when the object context
                // holds a Realm of that concrete type.
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RealmString> managedCopy = new RealmList<RealmString>();
                for (RealmString item: value) {
                    if (item == null || RealmObject.isManaged(item)) {
                        managedCopy.add(item);
                    } else {
                        managedCopy.add(realm.copyToRealm(item));
                    }
                }
                value = managedCopy;
            }
        }

        // Both the construction path, after its conversion, and the normal path end here, so the
        // Realm is validated before the native list is touched in either case.
        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.trainsIndex);
        // When the new list has as many items as the stored one, each position is overwritten in
        // place with setRow; otherwise the list is cleared and rebuilt with addRow. For example, 3
        // stored links and a new list of 3 give three setRow calls, while a new list of 2 gives
        // removeAll followed by two addRow calls. A null value takes the else branch, empties the
        // list and returns.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                // Each item is checked before its row index is read through the RealmObjectProxy
                // cast. That cast needs a managed proxy, which is why unmanaged items had to be
                // copied into the Realm beforehand.
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Follows the same lazy pattern as realmGet$trains but over the types column, which also links
     * to RealmString rows. The wrapper is cached in typesRealmList, separate from the trains
     * wrapper.
     */
    public RealmList<RealmString> realmGet$types() {
        proxyState.getRealm$realm().checkIfValid();
        if (typesRealmList != null) {
            return typesRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.typesIndex);
            typesRealmList = new RealmList<RealmString>(RealmString.class, osList, proxyState.getRealm$realm());
            return typesRealmList;
        }
    }

    /**
     * Writes the types links with the same rules as realmSet$trains. During construction the call
     * is skipped when defaults are not accepted or when "types" is among the excluded fields. An
     * unmanaged list is turned into managed items before linking, while null entries and items
     * already managed are kept as they are.
     */
    public void realmSet$types(RealmList<RealmString> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("types")) {
                return;
            }
            // Only an unmanaged list needs conversion. A RealmList that is already managed is
            // linked as it is by the loops below.
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<RealmString> managedCopy = new RealmList<RealmString>();
                for (RealmString item: value) {
                    if (item == null || RealmObject.isManaged(item)) {
                        managedCopy.add(item);
                    } else {
                        managedCopy.add(realm.copyToRealm(item));
                    }
                }
                value = managedCopy;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.typesIndex);
        // If the sizes match, links are overwritten position by position; if not, the list is
        // emptied and refilled. With a null value, the types column is left as an empty list, not
        // absent.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Lazily wraps the leglist link column, whose targets are LegList rows, and caches the wrapper
     * in leglistRealmList for later calls on this proxy.
     */
    public RealmList<de.caldavan.dbmitfahrer.model.LegList> realmGet$leglist() {
        proxyState.getRealm$realm().checkIfValid();
        if (leglistRealmList != null) {
            return leglistRealmList;
        } else {
            OsList osList = proxyState.getRow$realm().getModelList(columnInfo.leglistIndex);
            leglistRealmList = new RealmList<de.caldavan.dbmitfahrer.model.LegList>(de.caldavan.dbmitfahrer.model.LegList.class, osList, proxyState.getRealm$realm());
            return leglistRealmList;
        }
    }

    /**
     * Writes the leglist links. During construction the call is skipped when defaults are refused
     * or when "leglist" is excluded. Unmanaged LegList items are copied into the Realm before
     * linking so that each one has a row index to store.
     */
    public void realmSet$leglist(RealmList<de.caldavan.dbmitfahrer.model.LegList> value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            if (proxyState.getExcludeFields$realm().contains("leglist")) {
                return;
            }
            if (value != null && !value.isManaged()) {
                final Realm realm = (Realm) proxyState.getRealm$realm();
                final RealmList<de.caldavan.dbmitfahrer.model.LegList> managedCopy = new RealmList<de.caldavan.dbmitfahrer.model.LegList>();
                for (de.caldavan.dbmitfahrer.model.LegList item: value) {
                    if (item == null || RealmObject.isManaged(item)) {
                        managedCopy.add(item);
                    } else {
                        managedCopy.add(realm.copyToRealm(item));
                    }
                }
                value = managedCopy;
            }
        }

        proxyState.getRealm$realm().checkIfValid();
        OsList osList = proxyState.getRow$realm().getModelList(columnInfo.leglistIndex);
        // The same in-place versus rebuild choice as for the other two lists. For example,
        // replacing 4 stored legs with 4 new ones gives four setRow calls, while 5 new ones give
        // removeAll followed by five addRow calls.
        if (value != null && value.size() == osList.size()) {
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.setRow(i, ((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        } else {
            osList.removeAll();
            if (value == null) {
                return;
            }
            int objects = value.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = value.get(i);
                proxyState.checkValidObject(linkedObject);
                osList.addRow(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
            }
        }
    }

    /**
     * Reads the string cell directly on each call after validating the Realm. Unlike the lists,
     * nothing is cached, so each call goes back to the row.
     */
    public String realmGet$originId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.originIdIndex);
    }

    /**
     * String setter with the two paths shared by all scalar properties: during construction it
     * writes to the table as a default value, or ignores the value when defaults are refused;
     * afterwards it validates the Realm and writes through the row. Null clears the nullable cell.
     */
    public void realmSet$originId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.originIdIndex, row.getIndex(), true);
                return;
            }
            // The table-level setter is given the row index explicitly, and its trailing true is
            // the same flag the other construction-time writes pass.
            row.getTable().setString(columnInfo.originIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.originIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.originIdIndex, value);
    }

    /**
     * Each call re-reads the originStation cell after the Realm validity check.
     */
    public String realmGet$originStation() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.originStationIndex);
    }

    /**
     * originStation follows the originId setter rules: it is skipped during construction unless
     * defaults are accepted, null clears the cell, and it is written through the row once
     * construction is finished.
     */
    public void realmSet$originStation(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.originStationIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.originStationIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.originStationIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.originStationIndex, value);
    }

    /**
     * Returns the stored originTime text as it is; the column is a plain string, and nothing in
     * this class parses it.
     */
    public String realmGet$originTime() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.originTimeIndex);
    }

    /**
     * Setter for originTime that follows the shared scalar pattern, including writing null as a
     * cleared cell on both the construction path and the normal path.
     */
    public void realmSet$originTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.originTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.originTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.originTimeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.originTimeIndex, value);
    }

    /**
     * Reads destId from its own column index; it has the same nullable string type as originId.
     */
    public String realmGet$destId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.destIdIndex);
    }

    /**
     * Setter for destId. During construction the value is dropped when defaults are refused;
     * otherwise null clears the cell and any other string is written unchanged.
     */
    public void realmSet$destId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.destIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.destIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.destIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.destIdIndex, value);
    }

    /**
     * Reads the destStation cell after the validity check, with no caching between calls.
     */
    public String realmGet$destStation() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.destStationIndex);
    }

    /**
     * Setter for destStation that follows the same construction and post-construction branches as
     * the other string properties.
     */
    public void realmSet$destStation(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.destStationIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.destStationIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.destStationIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.destStationIndex, value);
    }

    /**
     * Returns the destTime text as it is stored, the same way originTime is read.
     */
    public String realmGet$destTime() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.destTimeIndex);
    }

    /**
     * Setter for destTime, on the shared scalar path: it writes a table default while under
     * construction and writes through the row afterwards.
     */
    public void realmSet$destTime(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.destTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.destTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.destTimeIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.destTimeIndex, value);
    }

    /**
     * Reads connectionId, which is a plain nullable string column. No code in this class treats it
     * as a key or checks it for uniqueness.
     */
    public String realmGet$connectionId() {
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.connectionIdIndex);
    }

    /**
     * Setter for connectionId. As with the other strings, setting a value never looks up or
     * replaces another row; it only changes this row's cell.
     */
    public void realmSet$connectionId(String value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.connectionIdIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setString(columnInfo.connectionIdIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.connectionIdIndex);
            return;
        }
        proxyState.getRow$realm().setString(columnInfo.connectionIdIndex, value);
    }

    /**
     * The null check has to come before getBoolean, because that call returns a primitive that
     * cannot show an empty cell. Without the check, an unset flag would read as a plain boolean
     * value instead of null.
     */
    public Boolean realmGet$isAllowed() {
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.isAllowedIndex)) {
            return null;
        }
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.isAllowedIndex);
    }

    /**
     * Setter for the nullable boolean. Null clears the cell, while true and false are written with
     * setBoolean through the table during construction or through the row afterwards.
     */
    public void realmSet$isAllowed(Boolean value) {
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.isAllowedIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setBoolean(columnInfo.isAllowedIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.isAllowedIndex);
            return;
        }
        proxyState.getRow$realm().setBoolean(columnInfo.isAllowedIndex, value);
    }

    /**
     * Describes the twelve persisted properties; the final 0 is the count of computed properties.
     * The three false flags on each scalar leave it without a primary key or index and nullable,
     * which matches every scalar setter accepting null. With no primary key, nothing in this class
     * can match an incoming object to an existing row.
     */
    private static OsObjectSchemaInfo createExpectedObjectSchemaInfo() {
        OsObjectSchemaInfo.Builder builder = new OsObjectSchemaInfo.Builder("ConnectionExtendedModel", 12, 0);
        builder.addPersistedProperty("changes", RealmFieldType.INTEGER, false, false, false);
        // List properties name their target class by its simple name, so the RealmString and
        // LegList tables have to exist in the same schema.
        builder.addPersistedLinkProperty("trains", RealmFieldType.LIST, "RealmString");
        builder.addPersistedLinkProperty("types", RealmFieldType.LIST, "RealmString");
        builder.addPersistedLinkProperty("leglist", RealmFieldType.LIST, "LegList");
        builder.addPersistedProperty("originId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("originStation", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("originTime", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("destId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("destStation", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("destTime", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("connectionId", RealmFieldType.STRING, false, false, false);
        builder.addPersistedProperty("isAllowed", RealmFieldType.BOOLEAN, false, false, false);
        return builder.build();
    }

    /**
     * Returns the shared description built at class load; it is not rebuilt on each call.
     */
    public static OsObjectSchemaInfo getExpectedObjectSchemaInfo() {
        return expectedObjectSchemaInfo;
    }

    /**
     * Creates a fresh ColumnInfo, resolving every column index from the given schema at the time
     * of the call.
     */
    public static ConnectionExtendedModelColumnInfo createColumnInfo(OsSchemaInfo schemaInfo) {
        return new ConnectionExtendedModelColumnInfo(schemaInfo);
    }

    /**
     * The literal name used for the schema lookup and the builder; it has to stay equal to the
     * strings used there.
     */
    public static String getSimpleClassName() {
        return "ConnectionExtendedModel";
    }

    /**
     * Returns the shared, unmodifiable list of the twelve field names, in column order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Always creates a new managed object. The update flag is only passed down to the RealmString
     * and LegList children, so this row itself is never matched to an existing one. Keys missing
     * from the JSON leave whatever default construction wrote, while keys present with JSON null
     * clear the value.
     */
    public static ConnectionExtendedModel createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
            throws JSONException {
        // Collects the list keys that the JSON carries, at most 3, so construction skips writing
        // defaults for those lists; their contents are then built from the JSON below.
        final List<String> excludeFields = new ArrayList<String>(3);
        if (json.has("trains")) {
            excludeFields.add("trains");
        }
        if (json.has("types")) {
            excludeFields.add("types");
        }
        if (json.has("leglist")) {
            excludeFields.add("leglist");
        }
        // The true argument makes construction accept default values. Together with the excluded
        // fields, this means scalar defaults are written and may be overwritten by JSON keys that
        // follow.
        de.caldavan.dbmitfahrer.model.ConnectionExtendedModel obj = realm.createObjectInternal(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel.class, true, excludeFields);

        final ConnectionExtendedModelRealmProxyInterface objProxy = (ConnectionExtendedModelRealmProxyInterface) obj;
        if (json.has("changes")) {
            if (json.isNull("changes")) {
                objProxy.realmSet$changes(null);
            } else {
                // getInt throws JSONException when the value cannot be read as a number; the
                // result then goes through the same setter as any direct write.
                objProxy.realmSet$changes((int) json.getInt("changes"));
            }
        }
        if (json.has("trains")) {
            if (json.isNull("trains")) {
                objProxy.realmSet$trains(null);
            } else {
                // The list is cleared first, then refilled with one child per array element, in
                // array order. Each child is created by RealmStringRealmProxy with the same update
                // flag, and the getter returns the cached wrapper on each loop pass.
                objProxy.realmGet$trains().clear();
                JSONArray array = json.getJSONArray("trains");
                for (int i = 0; i < array.length(); i++) {
                    // getJSONObject throws when an element is not a JSON object, so a trains array
                    // of bare strings fails with JSONException instead of being skipped.
                    de.caldavan.dbmitfahrer.model.RealmString item = RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$trains().add(item);
                }
            }
        }
        if (json.has("types")) {
            if (json.isNull("types")) {
                objProxy.realmSet$types(null);
            } else {
                // types follows the trains steps: a JSON null empties the list through the setter,
                // and an array clears the list and appends one RealmString per element.
                objProxy.realmGet$types().clear();
                JSONArray array = json.getJSONArray("types");
                for (int i = 0; i < array.length(); i++) {
                    de.caldavan.dbmitfahrer.model.RealmString item = RealmStringRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$types().add(item);
                }
            }
        }
        if (json.has("leglist")) {
            if (json.isNull("leglist")) {
                objProxy.realmSet$leglist(null);
            } else {
                // leglist children are built by LegListRealmProxy from each array element. Any
                // nested lists those children hold are handled in that call, with the same update
                // flag.
                objProxy.realmGet$leglist().clear();
                JSONArray array = json.getJSONArray("leglist");
                for (int i = 0; i < array.length(); i++) {
                    de.caldavan.dbmitfahrer.model.LegList item = LegListRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    objProxy.realmGet$leglist().add(item);
                }
            }
        }
        if (json.has("originId")) {
            if (json.isNull("originId")) {
                objProxy.realmSet$originId(null);
            } else {
                // org.json getString turns non-string values into text, so a numeric originId such
                // as 42 is stored as "42" instead of being rejected.
                objProxy.realmSet$originId((String) json.getString("originId"));
            }
        }
        if (json.has("originStation")) {
            if (json.isNull("originStation")) {
                objProxy.realmSet$originStation(null);
            } else {
                // Present but null clears originStation; a missing key leaves whatever
                // construction set.
                objProxy.realmSet$originStation((String) json.getString("originStation"));
            }
        }
        if (json.has("originTime")) {
            if (json.isNull("originTime")) {
                objProxy.realmSet$originTime(null);
            } else {
                // originTime is stored as whatever text the JSON holds, converted to a string if
                // needed.
                objProxy.realmSet$originTime((String) json.getString("originTime"));
            }
        }
        if (json.has("destId")) {
            if (json.isNull("destId")) {
                objProxy.realmSet$destId(null);
            } else {
                // destId follows the same null-versus-value rule as the other string keys.
                objProxy.realmSet$destId((String) json.getString("destId"));
            }
        }
        if (json.has("destStation")) {
            if (json.isNull("destStation")) {
                objProxy.realmSet$destStation(null);
            } else {
                // A JSON null for destStation clears the cell; any other value is converted to
                // text and stored.
                objProxy.realmSet$destStation((String) json.getString("destStation"));
            }
        }
        if (json.has("destTime")) {
            if (json.isNull("destTime")) {
                objProxy.realmSet$destTime(null);
            } else {
                // destTime is applied only when its key is present, like every other field in this
                // method.
                objProxy.realmSet$destTime((String) json.getString("destTime"));
            }
        }
        if (json.has("connectionId")) {
            if (json.isNull("connectionId")) {
                objProxy.realmSet$connectionId(null);
            } else {
                // connectionId is written as plain text; a second call with the same connectionId
                // creates a second row instead of updating the first.
                objProxy.realmSet$connectionId((String) json.getString("connectionId"));
            }
        }
        if (json.has("isAllowed")) {
            if (json.isNull("isAllowed")) {
                objProxy.realmSet$isAllowed(null);
            } else {
                // org.json getBoolean accepts a JSON boolean or the strings "true" and "false" in
                // any case, and throws JSONException for other values.
                objProxy.realmSet$isAllowed((boolean) json.getBoolean("isAllowed"));
            }
        }
        // The returned object is the managed instance created above, with all the JSON keys
        // applied.
        return obj;
    }

    /**
     * android.util.JsonReader exists only from API level 11, hence the annotation. The object is
     * assembled unmanaged while the stream is read and is copied into the Realm only once the
     * whole JSON object has been consumed.
     */
    @TargetApi(11)
    public static de.caldavan.dbmitfahrer.model.ConnectionExtendedModel createUsingJsonStream(Realm realm, JsonReader reader)
            throws IOException {
        // This is a plain model instance, not a proxy. The cast on the next line therefore needs
        // the model class itself to implement the proxy interface, or it throws
        // ClassCastException.
        final de.caldavan.dbmitfahrer.model.ConnectionExtendedModel obj = new de.caldavan.dbmitfahrer.model.ConnectionExtendedModel();
        final ConnectionExtendedModelRealmProxyInterface objProxy = (ConnectionExtendedModelRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("changes")) {
                // Only a non-null token is read as an int. A null token still has to be consumed
                // with skipValue, or the next nextName call would find the value instead of a
                // name.
                if (reader.peek() != JsonToken.NULL) {
                    objProxy.realmSet$changes((int) reader.nextInt());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$changes(null);
                }
            } else if (name.equals("trains")) {
                // A null trains array is consumed and stored as null. Anything else has to be an
                // array, because beginArray throws on other tokens.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$trains(null);
                } else {
                    // A fresh list is installed before the array is read, so an empty JSON array
                    // gives an empty list rather than null. Each element is parsed by
                    // RealmStringRealmProxy from the same reader and appended in order.
                    objProxy.realmSet$trains(new RealmList<de.caldavan.dbmitfahrer.model.RealmString>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        de.caldavan.dbmitfahrer.model.RealmString item = RealmStringRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$trains().add(item);
                    }
                    // endArray has to match beginArray, or the reader would be positioned inside
                    // the array when the next field name is read.
                    reader.endArray();
                }
            } else if (name.equals("types")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$types(null);
                } else {
                    // types is read the same way: a null token gives null, and an array gives a
                    // list filled with one RealmString per element.
                    objProxy.realmSet$types(new RealmList<de.caldavan.dbmitfahrer.model.RealmString>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        de.caldavan.dbmitfahrer.model.RealmString item = RealmStringRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$types().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("leglist")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$leglist(null);
                } else {
                    // leglist elements are parsed by LegListRealmProxy from the shared reader.
                    // Each call has to consume exactly one element so the hasNext loop stays in
                    // step with the array.
                    objProxy.realmSet$leglist(new RealmList<de.caldavan.dbmitfahrer.model.LegList>());
                    reader.beginArray();
                    while (reader.hasNext()) {
                        de.caldavan.dbmitfahrer.model.LegList item = LegListRealmProxy.createUsingJsonStream(realm, reader);
                        objProxy.realmGet$leglist().add(item);
                    }
                    reader.endArray();
                }
            } else if (name.equals("originId")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextString also accepts JSON numbers and returns their text, so numeric ids
                    // are kept as strings.
                    objProxy.realmSet$originId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$originId(null);
                }
            } else if (name.equals("originStation")) {
                if (reader.peek() != JsonToken.NULL) {
                    // originStation uses the same peek-then-read-or-skip rule, which keeps the
                    // reader aligned on a null token.
                    objProxy.realmSet$originStation((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$originStation(null);
                }
            } else if (name.equals("originTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    // originTime is taken as text, or null when the token is null.
                    objProxy.realmSet$originTime((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$originTime(null);
                }
            } else if (name.equals("destId")) {
                if (reader.peek() != JsonToken.NULL) {
                    // destId is read as a string unless the token is null.
                    objProxy.realmSet$destId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$destId(null);
                }
            } else if (name.equals("destStation")) {
                if (reader.peek() != JsonToken.NULL) {
                    // destStation handles nulls as the other string fields do, consuming the token
                    // before setting null.
                    objProxy.realmSet$destStation((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$destStation(null);
                }
            } else if (name.equals("destTime")) {
                if (reader.peek() != JsonToken.NULL) {
                    // destTime is read as text or set to null after skipping the token.
                    objProxy.realmSet$destTime((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$destTime(null);
                }
            } else if (name.equals("connectionId")) {
                if (reader.peek() != JsonToken.NULL) {
                    // connectionId is read the same way; the stream path does no lookup of rows
                    // that already exist.
                    objProxy.realmSet$connectionId((String) reader.nextString());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$connectionId(null);
                }
            } else if (name.equals("isAllowed")) {
                if (reader.peek() != JsonToken.NULL) {
                    // nextBoolean throws IllegalStateException when the token is not a JSON
                    // boolean; it does not accept strings the way org.json getBoolean does.
                    objProxy.realmSet$isAllowed((boolean) reader.nextBoolean());
                } else {
                    reader.skipValue();
                    objProxy.realmSet$isAllowed(null);
                }
            } else {
                // Unknown names are skipped together with their whole value, including nested
                // objects and arrays, so extra JSON keys are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // copyToRealm returns a new managed object. The unmanaged obj built above is not returned
        // and stays detached.
        return realm.copyToRealm(obj);
    }

    /**
     * Objects that a Realm already manages are not copied again. A managed object on another
     * thread throws IllegalArgumentException, and one from the same Realm file is returned as it
     * is. A managed object from a different file on the same thread falls through to a full copy,
     * as does any unmanaged object.
     */
    public static de.caldavan.dbmitfahrer.model.ConnectionExtendedModel copyOrUpdate(Realm realm, de.caldavan.dbmitfahrer.model.ConnectionExtendedModel object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null) {
            final BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
            if (otherRealm.threadId != realm.threadId) {
                throw new IllegalArgumentException("Objects which belong to Realm instances in other" +
                        " threads cannot be copied into this Realm instance.");
            }
            if (otherRealm.getPath().equals(realm.getPath())) {
                return object;
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source object already copied earlier in this operation, for example one reached twice
        // through lists, is returned from the cache, so one managed copy exists per source object.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (de.caldavan.dbmitfahrer.model.ConnectionExtendedModel) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row with defaults refused and no exclusions, so only the values copied below
     * reach the row. The cache entry is stored before any child is copied, so a child that links
     * back to this object gets this same managed object instead of causing endless recursion.
     */
    public static de.caldavan.dbmitfahrer.model.ConnectionExtendedModel copy(Realm realm, de.caldavan.dbmitfahrer.model.ConnectionExtendedModel newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (de.caldavan.dbmitfahrer.model.ConnectionExtendedModel) cachedRealmObject;
        } else {
            de.caldavan.dbmitfahrer.model.ConnectionExtendedModel realmObject = realm.createObjectInternal(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel.class, false, Collections.<String>emptyList());
            cache.put(newObject, (RealmObjectProxy) realmObject);
            final ConnectionExtendedModelRealmProxyInterface realmObjectSource = (ConnectionExtendedModelRealmProxyInterface) newObject;
            final ConnectionExtendedModelRealmProxyInterface realmObjectCopy = (ConnectionExtendedModelRealmProxyInterface) realmObject;
            // The scalar values are moved with the proxy setters. Because construction has already
            // finished here, each write goes through the validated row path.
            realmObjectCopy.realmSet$changes(realmObjectSource.realmGet$changes());
            // A null source list leaves the new row's list empty. Otherwise each item is taken
            // from the cache, or copied through RealmStringRealmProxy.copyOrUpdate with the shared
            // cache and the update flag, and appended in source order.
            RealmList<de.caldavan.dbmitfahrer.model.RealmString> traminsList = realmObjectSource.realmGet$trains();
            if (traminsList != null) {
                RealmList<de.caldavan.dbmitfahrer.model.RealmString> traminsRealmList = realmObjectCopy.realmGet$trains();
                // Clearing makes the target list exactly mirror the source, even though a freshly
                // created row is not expected to hold links yet.
                traminsRealmList.clear();
                for (int i = 0; i < traminsList.size(); i++) {
                    de.caldavan.dbmitfahrer.model.RealmString traminsItem = traminsList.get(i);
                    de.caldavan.dbmitfahrer.model.RealmString cacheRealmString = (de.caldavan.dbmitfahrer.model.RealmString) cache.get(traminsItem);
                    if (cacheRealmString != null) {
                        traminsRealmList.add(cacheRealmString);
                    } else {
                        traminsRealmList.add(RealmStringRealmProxy.copyOrUpdate(realm, traminsItem, update, cache));
                    }
                }
            }
            // types is copied like trains. One RealmString source object that appears in both
            // lists maps to one managed copy, because both loops share the cache.
            RealmList<de.caldavan.dbmitfahrer.model.RealmString> typesList = realmObjectSource.realmGet$types();
            if (typesList != null) {
                RealmList<de.caldavan.dbmitfahrer.model.RealmString> typesRealmList = realmObjectCopy.realmGet$types();
                typesRealmList.clear();
                for (int i = 0; i < typesList.size(); i++) {
                    de.caldavan.dbmitfahrer.model.RealmString typesItem = typesList.get(i);
                    de.caldavan.dbmitfahrer.model.RealmString cacheRealmString = (de.caldavan.dbmitfahrer.model.RealmString) cache.get(typesItem);
                    if (cacheRealmString != null) {
                        typesRealmList.add(cacheRealmString);
                    } else {
                        typesRealmList.add(RealmStringRealmProxy.copyOrUpdate(realm, typesItem, update, cache));
                    }
                }
            }
            // Each LegList item is resolved through the cache first, and
            // LegListRealmProxy.copyOrUpdate receives the same map for its own nested children.
            RealmList<de.caldavan.dbmitfahrer.model.LegList> leglistList = realmObjectSource.realmGet$leglist();
            if (leglistList != null) {
                RealmList<de.caldavan.dbmitfahrer.model.LegList> leglistRealmList = realmObjectCopy.realmGet$leglist();
                leglistRealmList.clear();
                for (int i = 0; i < leglistList.size(); i++) {
                    de.caldavan.dbmitfahrer.model.LegList leglistItem = leglistList.get(i);
                    de.caldavan.dbmitfahrer.model.LegList cacheLegList = (de.caldavan.dbmitfahrer.model.LegList) cache.get(leglistItem);
                    if (cacheLegList != null) {
                        leglistRealmList.add(cacheLegList);
                    } else {
                        leglistRealmList.add(LegListRealmProxy.copyOrUpdate(realm, leglistItem, update, cache));
                    }
                }
            }
            // The remaining scalars are copied last and keep their nulls, because each setter
            // clears the cell when given null.
            realmObjectCopy.realmSet$originId(realmObjectSource.realmGet$originId());
            realmObjectCopy.realmSet$originStation(realmObjectSource.realmGet$originStation());
            realmObjectCopy.realmSet$originTime(realmObjectSource.realmGet$originTime());
            realmObjectCopy.realmSet$destId(realmObjectSource.realmGet$destId());
            realmObjectCopy.realmSet$destStation(realmObjectSource.realmGet$destStation());
            realmObjectCopy.realmSet$destTime(realmObjectSource.realmGet$destTime());
            realmObjectCopy.realmSet$connectionId(realmObjectSource.realmGet$connectionId());
            realmObjectCopy.realmSet$isAllowed(realmObjectSource.realmGet$isAllowed());
            return realmObject;
        }
    }

    /**
     * Writes straight to native storage without creating proxy objects and returns the new row
     * index. An object already managed by this same Realm file is not written again; its existing
     * row index is returned instead. Only a new row is ever created, so this never changes an
     * existing row.
     */
    public static long insert(Realm realm, de.caldavan.dbmitfahrer.model.ConnectionExtendedModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The table, its native pointer and the column indices are looked up once and reused for
        // every cell write below.
        Table table = realm.getTable(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel.class);
        long tableNativePtr = table.getNativePtr();
        ConnectionExtendedModelColumnInfo columnInfo = (ConnectionExtendedModelColumnInfo) realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel.class);
        // The row is created and cached before any field is written, so a child list that refers
        // back to this object finds its row index in the cache instead of inserting it again.
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        ConnectionExtendedModelRealmProxyInterface objectSource = (ConnectionExtendedModelRealmProxyInterface) object;
        Integer realmGet$changes = objectSource.realmGet$changes();
        // A null value is skipped, which leaves the new row's nullable cell at its initial value;
        // the trailing false marks the write as an ordinary value rather than a default.
        if (realmGet$changes != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.changesIndex, rowIndex, realmGet$changes.longValue(), false);
        }
        RealmList<de.caldavan.dbmitfahrer.model.RealmString> traminsList = objectSource.realmGet$trains();
        if (traminsList != null) {
            // The OsList is opened on the link column of the new row. Each item's row index comes
            // from the cache or from a recursive RealmStringRealmProxy.insert that shares the
            // cache, and the links are appended in list order.
            OsList traminsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.trainsIndex);
            for (de.caldavan.dbmitfahrer.model.RealmString traminsItem : traminsList) {
                Long cacheItemIndextrains = cache.get(traminsItem);
                if (cacheItemIndextrains == null) {
                    cacheItemIndextrains = RealmStringRealmProxy.insert(realm, traminsItem, cache);
                }
                traminsOsList.addRow(cacheItemIndextrains);
            }
        }
        RealmList<de.caldavan.dbmitfahrer.model.RealmString> typesList = objectSource.realmGet$types();
        // types links are appended the same way. An item already inserted through trains reuses
        // its cached row index, so no duplicate RealmString row is created.
        if (typesList != null) {
            OsList typesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.typesIndex);
            for (de.caldavan.dbmitfahrer.model.RealmString typesItem : typesList) {
                Long cacheItemIndextypes = cache.get(typesItem);
                if (cacheItemIndextypes == null) {
                    cacheItemIndextypes = RealmStringRealmProxy.insert(realm, typesItem, cache);
                }
                typesOsList.addRow(cacheItemIndextypes);
            }
        }
        RealmList<de.caldavan.dbmitfahrer.model.LegList> leglistList = objectSource.realmGet$leglist();
        // LegList items are inserted through LegListRealmProxy with the same cache, so each
        // distinct leg object produces one row even when it is listed more than once.
        if (leglistList != null) {
            OsList leglistOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.leglistIndex);
            for (de.caldavan.dbmitfahrer.model.LegList leglistItem : leglistList) {
                Long cacheItemIndexleglist = cache.get(leglistItem);
                if (cacheItemIndexleglist == null) {
                    cacheItemIndexleglist = LegListRealmProxy.insert(realm, leglistItem, cache);
                }
                leglistOsList.addRow(cacheItemIndexleglist);
            }
        }
        // Each string is written only when it is non-null, as with changes; null fields add
        // nothing to the new row.
        String realmGet$originId = objectSource.realmGet$originId();
        if (realmGet$originId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originIdIndex, rowIndex, realmGet$originId, false);
        }
        String realmGet$originStation = objectSource.realmGet$originStation();
        if (realmGet$originStation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originStationIndex, rowIndex, realmGet$originStation, false);
        }
        String realmGet$originTime = objectSource.realmGet$originTime();
        if (realmGet$originTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originTimeIndex, rowIndex, realmGet$originTime, false);
        }
        String realmGet$destId = objectSource.realmGet$destId();
        if (realmGet$destId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destIdIndex, rowIndex, realmGet$destId, false);
        }
        String realmGet$destStation = objectSource.realmGet$destStation();
        if (realmGet$destStation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destStationIndex, rowIndex, realmGet$destStation, false);
        }
        String realmGet$destTime = objectSource.realmGet$destTime();
        if (realmGet$destTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destTimeIndex, rowIndex, realmGet$destTime, false);
        }
        String realmGet$connectionId = objectSource.realmGet$connectionId();
        if (realmGet$connectionId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.connectionIdIndex, rowIndex, realmGet$connectionId, false);
        }
        // The boolean is unboxed for the native call only after the null check, which avoids a
        // NullPointerException on an unset flag.
        Boolean realmGet$isAllowed = objectSource.realmGet$isAllowed();
        if (realmGet$isAllowed != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isAllowedIndex, rowIndex, realmGet$isAllowed, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insert. The table and column lookups happen once for the whole iterator
     * instead of once per object. Objects already in the cache, including repeats within the same
     * iterator, are skipped, so each distinct object yields at most one row. Nothing is returned;
     * the row indices can be read from the cache afterwards.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel.class);
        long tableNativePtr = table.getNativePtr();
        ConnectionExtendedModelColumnInfo columnInfo = (ConnectionExtendedModelColumnInfo) realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel.class);
        de.caldavan.dbmitfahrer.model.ConnectionExtendedModel object = null;
        while (objects.hasNext()) {
            object = (de.caldavan.dbmitfahrer.model.ConnectionExtendedModel) objects.next();
            if(!cache.containsKey(object)) {
                // An object already managed by this Realm file gets its existing row index
                // recorded in the cache and is not written, so later links to it resolve to that
                // row.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // As in the single-object insert, the cache entry is made before fields and lists
                // are written, so links from children back to this object resolve to this row.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                ConnectionExtendedModelRealmProxyInterface objectSource = (ConnectionExtendedModelRealmProxyInterface) object;
                Integer realmGet$changes = objectSource.realmGet$changes();
                if (realmGet$changes != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.changesIndex, rowIndex, realmGet$changes.longValue(), false);
                }
                // The list handling matches the single insert: one OsList per non-null source
                // list, filled by appending cached or newly inserted row indices.
                RealmList<de.caldavan.dbmitfahrer.model.RealmString> traminsList = objectSource.realmGet$trains();
                if (traminsList != null) {
                    OsList traminsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.trainsIndex);
                    for (de.caldavan.dbmitfahrer.model.RealmString traminsItem : traminsList) {
                        Long cacheItemIndextrains = cache.get(traminsItem);
                        if (cacheItemIndextrains == null) {
                            cacheItemIndextrains = RealmStringRealmProxy.insert(realm, traminsItem, cache);
                        }
                        traminsOsList.addRow(cacheItemIndextrains);
                    }
                }
                RealmList<de.caldavan.dbmitfahrer.model.RealmString> typesList = objectSource.realmGet$types();
                if (typesList != null) {
                    OsList typesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.typesIndex);
                    for (de.caldavan.dbmitfahrer.model.RealmString typesItem : typesList) {
                        Long cacheItemIndextypes = cache.get(typesItem);
                        if (cacheItemIndextypes == null) {
                            cacheItemIndextypes = RealmStringRealmProxy.insert(realm, typesItem, cache);
                        }
                        typesOsList.addRow(cacheItemIndextypes);
                    }
                }
                RealmList<de.caldavan.dbmitfahrer.model.LegList> leglistList = objectSource.realmGet$leglist();
                if (leglistList != null) {
                    OsList leglistOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.leglistIndex);
                    for (de.caldavan.dbmitfahrer.model.LegList leglistItem : leglistList) {
                        Long cacheItemIndexleglist = cache.get(leglistItem);
                        if (cacheItemIndexleglist == null) {
                            cacheItemIndexleglist = LegListRealmProxy.insert(realm, leglistItem, cache);
                        }
                        leglistOsList.addRow(cacheItemIndexleglist);
                    }
                }
                // Strings and the boolean are written only when non-null, so an object's unset
                // fields keep the new row's initial values.
                String realmGet$originId = objectSource.realmGet$originId();
                if (realmGet$originId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originIdIndex, rowIndex, realmGet$originId, false);
                }
                String realmGet$originStation = objectSource.realmGet$originStation();
                if (realmGet$originStation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originStationIndex, rowIndex, realmGet$originStation, false);
                }
                String realmGet$originTime = objectSource.realmGet$originTime();
                if (realmGet$originTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originTimeIndex, rowIndex, realmGet$originTime, false);
                }
                String realmGet$destId = objectSource.realmGet$destId();
                if (realmGet$destId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destIdIndex, rowIndex, realmGet$destId, false);
                }
                String realmGet$destStation = objectSource.realmGet$destStation();
                if (realmGet$destStation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destStationIndex, rowIndex, realmGet$destStation, false);
                }
                String realmGet$destTime = objectSource.realmGet$destTime();
                if (realmGet$destTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destTimeIndex, rowIndex, realmGet$destTime, false);
                }
                String realmGet$connectionId = objectSource.realmGet$connectionId();
                if (realmGet$connectionId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.connectionIdIndex, rowIndex, realmGet$connectionId, false);
                }
                Boolean realmGet$isAllowed = objectSource.realmGet$isAllowed();
                if (realmGet$isAllowed != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isAllowedIndex, rowIndex, realmGet$isAllowed, false);
                }
            }
        }
    }

    /**
     * Like insert, this always creates a new row for an object not managed by this Realm file; no
     * existing row is looked up. The difference is that every scalar is written explicitly,
     * including nulls through nativeSetNull, and that linked children go through insertOrUpdate in
     * their own proxy classes.
     */
    public static long insertOrUpdate(Realm realm, de.caldavan.dbmitfahrer.model.ConnectionExtendedModel object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel.class);
        long tableNativePtr = table.getNativePtr();
        ConnectionExtendedModelColumnInfo columnInfo = (ConnectionExtendedModelColumnInfo) realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel.class);
        long rowIndex = OsObject.createRow(table);
        cache.put(object, rowIndex);
        ConnectionExtendedModelRealmProxyInterface objectSource = (ConnectionExtendedModelRealmProxyInterface) object;
        Integer realmGet$changes = objectSource.realmGet$changes();
        if (realmGet$changes != null) {
            Table.nativeSetLong(tableNativePtr, columnInfo.changesIndex, rowIndex, realmGet$changes.longValue(), false);
        } else {
            // Null is written explicitly instead of being skipped, so the row ends up holding
            // exactly the source's values.
            Table.nativeSetNull(tableNativePtr, columnInfo.changesIndex, rowIndex, false);
        }
        // A new row's list starts empty, so the in-place setRow branch is taken only when the
        // source list is also empty. For example, an empty source list gives 0 == 0 and the loop
        // runs zero times; a source list of 2 gives removeAll followed by two addRow calls. A null
        // source list leaves the list empty.
        OsList traminsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.trainsIndex);
        RealmList<de.caldavan.dbmitfahrer.model.RealmString> traminsList = objectSource.realmGet$trains();
        if (traminsList != null && traminsList.size() == traminsOsList.size()) {
            int objects = traminsList.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = traminsList.get(i);
                Long cacheItemIndextrains = cache.get(linkedObject);
                if (cacheItemIndextrains == null) {
                    // Children missing from the cache are written through
                    // RealmStringRealmProxy.insertOrUpdate with the shared cache, so that class
                    // decides how their rows are matched or created.
                    cacheItemIndextrains = RealmStringRealmProxy.insertOrUpdate(realm, (de.caldavan.dbmitfahrer.model.RealmString) linkedObject, cache);
                }
                traminsOsList.setRow(i, cacheItemIndextrains);
            }
        } else {
            traminsOsList.removeAll();
            if (traminsList != null) {
                for (de.caldavan.dbmitfahrer.model.RealmString traminsItem : traminsList) {
                    Long cacheItemIndextrains = cache.get(traminsItem);
                    if (cacheItemIndextrains == null) {
                        cacheItemIndextrains = RealmStringRealmProxy.insertOrUpdate(realm, traminsItem, cache);
                    }
                    traminsOsList.addRow(cacheItemIndextrains);
                }
            }
        }
        // types goes through the same size comparison and rebuild. Cached row indices make a
        // RealmString listed in both trains and types resolve to one row.
        OsList typesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.typesIndex);
        RealmList<de.caldavan.dbmitfahrer.model.RealmString> typesList = objectSource.realmGet$types();
        if (typesList != null && typesList.size() == typesOsList.size()) {
            int objects = typesList.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = typesList.get(i);
                Long cacheItemIndextypes = cache.get(linkedObject);
                if (cacheItemIndextypes == null) {
                    cacheItemIndextypes = RealmStringRealmProxy.insertOrUpdate(realm, (de.caldavan.dbmitfahrer.model.RealmString) linkedObject, cache);
                }
                typesOsList.setRow(i, cacheItemIndextypes);
            }
        } else {
            typesOsList.removeAll();
            if (typesList != null) {
                for (de.caldavan.dbmitfahrer.model.RealmString typesItem : typesList) {
                    Long cacheItemIndextypes = cache.get(typesItem);
                    if (cacheItemIndextypes == null) {
                        cacheItemIndextypes = RealmStringRealmProxy.insertOrUpdate(realm, typesItem, cache);
                    }
                    typesOsList.addRow(cacheItemIndextypes);
                }
            }
        }
        // leglist is reconciled the same way, with LegListRealmProxy.insertOrUpdate producing or
        // reusing the row for each leg.
        OsList leglistOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.leglistIndex);
        RealmList<de.caldavan.dbmitfahrer.model.LegList> leglistList = objectSource.realmGet$leglist();
        if (leglistList != null && leglistList.size() == leglistOsList.size()) {
            int objects = leglistList.size();
            for (int i = 0; i < objects; i++) {
                RealmModel linkedObject = leglistList.get(i);
                Long cacheItemIndexleglist = cache.get(linkedObject);
                if (cacheItemIndexleglist == null) {
                    cacheItemIndexleglist = LegListRealmProxy.insertOrUpdate(realm, (de.caldavan.dbmitfahrer.model.LegList) linkedObject, cache);
                }
                leglistOsList.setRow(i, cacheItemIndexleglist);
            }
        } else {
            leglistOsList.removeAll();
            if (leglistList != null) {
                for (de.caldavan.dbmitfahrer.model.LegList leglistItem : leglistList) {
                    Long cacheItemIndexleglist = cache.get(leglistItem);
                    if (cacheItemIndexleglist == null) {
                        cacheItemIndexleglist = LegListRealmProxy.insertOrUpdate(realm, leglistItem, cache);
                    }
                    leglistOsList.addRow(cacheItemIndexleglist);
                }
            }
        }
        // Each string column is set to its value or explicitly cleared; unlike insert, none is
        // skipped.
        String realmGet$originId = objectSource.realmGet$originId();
        if (realmGet$originId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originIdIndex, rowIndex, realmGet$originId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.originIdIndex, rowIndex, false);
        }
        String realmGet$originStation = objectSource.realmGet$originStation();
        if (realmGet$originStation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originStationIndex, rowIndex, realmGet$originStation, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.originStationIndex, rowIndex, false);
        }
        String realmGet$originTime = objectSource.realmGet$originTime();
        if (realmGet$originTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.originTimeIndex, rowIndex, realmGet$originTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.originTimeIndex, rowIndex, false);
        }
        String realmGet$destId = objectSource.realmGet$destId();
        if (realmGet$destId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destIdIndex, rowIndex, realmGet$destId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.destIdIndex, rowIndex, false);
        }
        String realmGet$destStation = objectSource.realmGet$destStation();
        if (realmGet$destStation != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destStationIndex, rowIndex, realmGet$destStation, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.destStationIndex, rowIndex, false);
        }
        String realmGet$destTime = objectSource.realmGet$destTime();
        if (realmGet$destTime != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.destTimeIndex, rowIndex, realmGet$destTime, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.destTimeIndex, rowIndex, false);
        }
        String realmGet$connectionId = objectSource.realmGet$connectionId();
        if (realmGet$connectionId != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.connectionIdIndex, rowIndex, realmGet$connectionId, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.connectionIdIndex, rowIndex, false);
        }
        // The boolean column is set or cleared, so an unset flag is stored as null rather than
        // false.
        Boolean realmGet$isAllowed = objectSource.realmGet$isAllowed();
        if (realmGet$isAllowed != null) {
            Table.nativeSetBoolean(tableNativePtr, columnInfo.isAllowedIndex, rowIndex, realmGet$isAllowed, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.isAllowedIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. The lookups are shared, objects already in the cache are
     * skipped, and objects already managed by this file only have their row index recorded. Every
     * other object gets a new row, with each scalar set or explicitly nulled and each list
     * reconciled.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel.class);
        long tableNativePtr = table.getNativePtr();
        ConnectionExtendedModelColumnInfo columnInfo = (ConnectionExtendedModelColumnInfo) realm.getSchema().getColumnInfo(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel.class);
        de.caldavan.dbmitfahrer.model.ConnectionExtendedModel object = null;
        while (objects.hasNext()) {
            object = (de.caldavan.dbmitfahrer.model.ConnectionExtendedModel) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // The new row index is cached at once, before any field or list is written, so
                // that cycles back to this object resolve to it.
                long rowIndex = OsObject.createRow(table);
                cache.put(object, rowIndex);
                ConnectionExtendedModelRealmProxyInterface objectSource = (ConnectionExtendedModelRealmProxyInterface) object;
                Integer realmGet$changes = objectSource.realmGet$changes();
                if (realmGet$changes != null) {
                    Table.nativeSetLong(tableNativePtr, columnInfo.changesIndex, rowIndex, realmGet$changes.longValue(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.changesIndex, rowIndex, false);
                }
                OsList traminsOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.trainsIndex);
                RealmList<de.caldavan.dbmitfahrer.model.RealmString> traminsList = objectSource.realmGet$trains();
                if (traminsList != null && traminsList.size() == traminsOsList.size()) {
                    // objectsSize is named differently from the iterator parameter objects, which
                    // is still in use by the enclosing while loop.
                    int objectsSize = traminsList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        RealmModel linkedObject = traminsList.get(i);
                        Long cacheItemIndextrains = cache.get(linkedObject);
                        if (cacheItemIndextrains == null) {
                            cacheItemIndextrains = RealmStringRealmProxy.insertOrUpdate(realm, (de.caldavan.dbmitfahrer.model.RealmString) linkedObject, cache);
                        }
                        traminsOsList.setRow(i, cacheItemIndextrains);
                    }
                } else {
                    traminsOsList.removeAll();
                    if (traminsList != null) {
                        for (de.caldavan.dbmitfahrer.model.RealmString traminsItem : traminsList) {
                            Long cacheItemIndextrains = cache.get(traminsItem);
                            if (cacheItemIndextrains == null) {
                                cacheItemIndextrains = RealmStringRealmProxy.insertOrUpdate(realm, traminsItem, cache);
                            }
                            traminsOsList.addRow(cacheItemIndextrains);
                        }
                    }
                }
                // types is written with the same size check, clear and append steps as trains,
                // using the cache shared across the whole batch.
                OsList typesOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.typesIndex);
                RealmList<de.caldavan.dbmitfahrer.model.RealmString> typesList = objectSource.realmGet$types();
                if (typesList != null && typesList.size() == typesOsList.size()) {
                    int objectsSize = typesList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        RealmModel linkedObject = typesList.get(i);
                        Long cacheItemIndextypes = cache.get(linkedObject);
                        if (cacheItemIndextypes == null) {
                            cacheItemIndextypes = RealmStringRealmProxy.insertOrUpdate(realm, (de.caldavan.dbmitfahrer.model.RealmString) linkedObject, cache);
                        }
                        typesOsList.setRow(i, cacheItemIndextypes);
                    }
                } else {
                    typesOsList.removeAll();
                    if (typesList != null) {
                        for (de.caldavan.dbmitfahrer.model.RealmString typesItem : typesList) {
                            Long cacheItemIndextypes = cache.get(typesItem);
                            if (cacheItemIndextypes == null) {
                                cacheItemIndextypes = RealmStringRealmProxy.insertOrUpdate(realm, typesItem, cache);
                            }
                            typesOsList.addRow(cacheItemIndextypes);
                        }
                    }
                }
                // leglist is reconciled per object through LegListRealmProxy.insertOrUpdate, and
                // the cache spans all objects in the iterator.
                OsList leglistOsList = new OsList(table.getUncheckedRow(rowIndex), columnInfo.leglistIndex);
                RealmList<de.caldavan.dbmitfahrer.model.LegList> leglistList = objectSource.realmGet$leglist();
                if (leglistList != null && leglistList.size() == leglistOsList.size()) {
                    int objectsSize = leglistList.size();
                    for (int i = 0; i < objectsSize; i++) {
                        RealmModel linkedObject = leglistList.get(i);
                        Long cacheItemIndexleglist = cache.get(linkedObject);
                        if (cacheItemIndexleglist == null) {
                            cacheItemIndexleglist = LegListRealmProxy.insertOrUpdate(realm, (de.caldavan.dbmitfahrer.model.LegList) linkedObject, cache);
                        }
                        leglistOsList.setRow(i, cacheItemIndexleglist);
                    }
                } else {
                    leglistOsList.removeAll();
                    if (leglistList != null) {
                        for (de.caldavan.dbmitfahrer.model.LegList leglistItem : leglistList) {
                            Long cacheItemIndexleglist = cache.get(leglistItem);
                            if (cacheItemIndexleglist == null) {
                                cacheItemIndexleglist = LegListRealmProxy.insertOrUpdate(realm, leglistItem, cache);
                            }
                            leglistOsList.addRow(cacheItemIndexleglist);
                        }
                    }
                }
                // The string columns are set or cleared explicitly for each object in the batch.
                String realmGet$originId = objectSource.realmGet$originId();
                if (realmGet$originId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originIdIndex, rowIndex, realmGet$originId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.originIdIndex, rowIndex, false);
                }
                String realmGet$originStation = objectSource.realmGet$originStation();
                if (realmGet$originStation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originStationIndex, rowIndex, realmGet$originStation, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.originStationIndex, rowIndex, false);
                }
                String realmGet$originTime = objectSource.realmGet$originTime();
                if (realmGet$originTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.originTimeIndex, rowIndex, realmGet$originTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.originTimeIndex, rowIndex, false);
                }
                String realmGet$destId = objectSource.realmGet$destId();
                if (realmGet$destId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destIdIndex, rowIndex, realmGet$destId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.destIdIndex, rowIndex, false);
                }
                String realmGet$destStation = objectSource.realmGet$destStation();
                if (realmGet$destStation != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destStationIndex, rowIndex, realmGet$destStation, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.destStationIndex, rowIndex, false);
                }
                String realmGet$destTime = objectSource.realmGet$destTime();
                if (realmGet$destTime != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.destTimeIndex, rowIndex, realmGet$destTime, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.destTimeIndex, rowIndex, false);
                }
                String realmGet$connectionId = objectSource.realmGet$connectionId();
                if (realmGet$connectionId != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.connectionIdIndex, rowIndex, realmGet$connectionId, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.connectionIdIndex, rowIndex, false);
                }
                // The nullable boolean is set or cleared; this is the last write for each object.
                Boolean realmGet$isAllowed = objectSource.realmGet$isAllowed();
                if (realmGet$isAllowed != null) {
                    Table.nativeSetBoolean(tableNativePtr, columnInfo.isAllowedIndex, rowIndex, realmGet$isAllowed, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.isAllowedIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged copy that follows links down to maxDepth. A null object, or one deeper
     * than maxDepth, yields null. The cache records the shallowest depth at which each source was
     * copied, and one unmanaged instance is kept per source object.
     */
    public static de.caldavan.dbmitfahrer.model.ConnectionExtendedModel createDetachedCopy(de.caldavan.dbmitfahrer.model.ConnectionExtendedModel realmObject, int currentDepth, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // Check if object is already cached
        de.caldavan.dbmitfahrer.model.ConnectionExtendedModel unmanagedObject;
        RealmObjectProxy.CacheData<RealmModel> cachedObject = cache.get(realmObject);
        if (cachedObject == null) {
            unmanagedObject = new de.caldavan.dbmitfahrer.model.ConnectionExtendedModel();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        } else {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // An object already copied at the same or a shallower depth is returned as it is,
                // since that copy already reaches at least as far down the graph.
                return (de.caldavan.dbmitfahrer.model.ConnectionExtendedModel)cachedObject.object;
            }
            // The source is now reached at a shallower depth than before, so the same instance is
            // filled again and its lists can go deeper. For example, an object first met at depth
            // 2 with maxDepth 2 got null lists; meeting it again at depth 1 gives it real lists.
            unmanagedObject = (de.caldavan.dbmitfahrer.model.ConnectionExtendedModel)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        }
        ConnectionExtendedModelRealmProxyInterface unmanagedCopy = (ConnectionExtendedModelRealmProxyInterface) unmanagedObject;
        ConnectionExtendedModelRealmProxyInterface realmSource = (ConnectionExtendedModelRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$changes(realmSource.realmGet$changes());
        // Deep copy of trains
        if (currentDepth == maxDepth) {
            unmanagedCopy.realmSet$trains(null);
        } else {
            RealmList<de.caldavan.dbmitfahrer.model.RealmString> managedtrainsList = realmSource.realmGet$trains();
            RealmList<de.caldavan.dbmitfahrer.model.RealmString> unmanagedtrainsList = new RealmList<de.caldavan.dbmitfahrer.model.RealmString>();
            // The unmanaged list is installed on the copy before it is filled, and each child is
            // detached at depth currentDepth + 1 with the shared cache.
            unmanagedCopy.realmSet$trains(unmanagedtrainsList);
            int nextDepth = currentDepth + 1;
            int size = managedtrainsList.size();
            for (int i = 0; i < size; i++) {
                de.caldavan.dbmitfahrer.model.RealmString item = RealmStringRealmProxy.createDetachedCopy(managedtrainsList.get(i), nextDepth, maxDepth, cache);
                unmanagedtrainsList.add(item);
            }
        }
        // Deep copy of types
        if (currentDepth == maxDepth) {
            // types is cut off or deep-copied under the same depth rule as trains, and RealmString
            // children are detached by their own proxy class.
            unmanagedCopy.realmSet$types(null);
        } else {
            RealmList<de.caldavan.dbmitfahrer.model.RealmString> managedtypesList = realmSource.realmGet$types();
            RealmList<de.caldavan.dbmitfahrer.model.RealmString> unmanagedtypesList = new RealmList<de.caldavan.dbmitfahrer.model.RealmString>();
            unmanagedCopy.realmSet$types(unmanagedtypesList);
            int nextDepth = currentDepth + 1;
            int size = managedtypesList.size();
            for (int i = 0; i < size; i++) {
                de.caldavan.dbmitfahrer.model.RealmString item = RealmStringRealmProxy.createDetachedCopy(managedtypesList.get(i), nextDepth, maxDepth, cache);
                unmanagedtypesList.add(item);
            }
        }
        // Deep copy of leglist
        if (currentDepth == maxDepth) {
            // leglist is cut off at the limit. Below it, LegList children are detached one level
            // deeper, and any nested lists they hold follow the same maxDepth.
            unmanagedCopy.realmSet$leglist(null);
        } else {
            RealmList<de.caldavan.dbmitfahrer.model.LegList> managedleglistList = realmSource.realmGet$leglist();
            RealmList<de.caldavan.dbmitfahrer.model.LegList> unmanagedleglistList = new RealmList<de.caldavan.dbmitfahrer.model.LegList>();
            unmanagedCopy.realmSet$leglist(unmanagedleglistList);
            int nextDepth = currentDepth + 1;
            int size = managedleglistList.size();
            for (int i = 0; i < size; i++) {
                de.caldavan.dbmitfahrer.model.LegList item = LegListRealmProxy.createDetachedCopy(managedleglistList.get(i), nextDepth, maxDepth, cache);
                unmanagedleglistList.add(item);
            }
        }
        // The remaining scalars are copied at every depth the method reaches, including maxDepth
        // itself.
        unmanagedCopy.realmSet$originId(realmSource.realmGet$originId());
        unmanagedCopy.realmSet$originStation(realmSource.realmGet$originStation());
        unmanagedCopy.realmSet$originTime(realmSource.realmGet$originTime());
        unmanagedCopy.realmSet$destId(realmSource.realmGet$destId());
        unmanagedCopy.realmSet$destStation(realmSource.realmGet$destStation());
        unmanagedCopy.realmSet$destTime(realmSource.realmGet$destTime());
        unmanagedCopy.realmSet$connectionId(realmSource.realmGet$connectionId());
        unmanagedCopy.realmSet$isAllowed(realmSource.realmGet$isAllowed());
        return unmanagedObject;
    }

    @Override
    public String toString() {
        // A proxy whose row or Realm is no longer valid gives a fixed text instead of reading
        // cells, which would otherwise fail.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Lists are shown only as their sizes, never as their contents, so the text stays short
        // regardless of how large the linked graph is.
        StringBuilder stringBuilder = new StringBuilder("ConnectionExtendedModel = proxy[");
        stringBuilder.append("{changes:");
        // The getter is called twice, once for the null test and once for the value, so each field
        // is read from the row two times.
        stringBuilder.append(realmGet$changes() != null ? realmGet$changes() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{trains:");
        stringBuilder.append("RealmList<RealmString>[").append(realmGet$trains().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{types:");
        stringBuilder.append("RealmList<RealmString>[").append(realmGet$types().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{leglist:");
        stringBuilder.append("RealmList<LegList>[").append(realmGet$leglist().size()).append("]");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originId:");
        stringBuilder.append(realmGet$originId() != null ? realmGet$originId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originStation:");
        stringBuilder.append(realmGet$originStation() != null ? realmGet$originStation() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{originTime:");
        stringBuilder.append(realmGet$originTime() != null ? realmGet$originTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destId:");
        stringBuilder.append(realmGet$destId() != null ? realmGet$destId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destStation:");
        stringBuilder.append(realmGet$destStation() != null ? realmGet$destStation() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{destTime:");
        stringBuilder.append(realmGet$destTime() != null ? realmGet$destTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{connectionId:");
        stringBuilder.append(realmGet$connectionId() != null ? realmGet$connectionId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{isAllowed:");
        stringBuilder.append(realmGet$isAllowed() != null ? realmGet$isAllowed() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the state set up by realm$injectObjectContext; the static helpers use it to reach
     * the Realm and row of any managed object.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    @Override
    public int hashCode() {
        // The hash is built from where the object is stored, not from its values. Two proxies on
        // the same row of the same file and table hash alike, consistent with equals.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        // Standard 31-multiplier combination starting at 17. A null path or table name contributes
        // 0.
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XORing its high and low halves. For example,
        // row index 5 has zero high bits and contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Only another instance of this exact proxy class can be equal. An unmanaged
        // ConnectionExtendedModel is never equal to a proxy, even when all its values match.
        if (o == null || getClass() != o.getClass()) return false;

        ConnectionExtendedModelRealmProxy aConnectionExtendedModel = (ConnectionExtendedModelRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aConnectionExtendedModel.proxyState.getRealm$realm().getPath();
        // Null-safe comparison of the Realm file paths: two nulls count as equal, while null
        // against a non-null path is not.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aConnectionExtendedModel.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // After the file and table match, the row index alone decides; field values are never
        // compared.
        if (proxyState.getRow$realm().getIndex() != aConnectionExtendedModel.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}
