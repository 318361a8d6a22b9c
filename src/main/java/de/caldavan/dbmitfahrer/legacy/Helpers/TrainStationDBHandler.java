/*
 * Keeps train stations in a local SQLite table and serves exact lookups and prefix searches over
 * them. onCreate builds the table, and any version change drops and rebuilds it empty, clearing
 * the "trainstationversion" preference as well. create inserts through a database the caller
 * passes in and skips rows whose name and remote id pair already exists. The read methods build
 * SQL strings, quote values through escapeSql and map rows to ModelTrainStation; most of them
 * close the database after reading. read also moves names containing "hbf" to the front and caps
 * its result at ten.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.caldavan.dbmitfahrer.Config;
import de.caldavan.dbmitfahrer.legacy.Models.ModelTrainStation;

import java.util.ArrayList;
import java.util.List;

public class TrainStationDBHandler extends SQLiteOpenHelper {

    public static final String TAG = "trainstationDBHandler";

    /**
     * Every SQL statement below is built from these names. Changing one only affects stored data
     * once the table is rebuilt, which happens only in onUpgrade.
     */
    public String tableName = "trainstations";
    public String fieldObjectId = "id";
    public String fieldObjectName = "name";
    public String fieldObjectRemoteId = "remoteId";
    public String fieldObjectIsActive = "isActive";
    public String fieldObjectPriority = "priority";
    public String fieldObjectPrimaryRegion = "primaryRegion";

    /**
     * A different value makes the helper call onUpgrade, which discards all stored stations.
     */
    private static final int DATABASE_VERSION = 35;

    protected static final String DATABASE_NAME = "DB_TrainStations";

    public SharedPreferences prefs;

    /**
     * One spelling rule for replaceAlias: text matching search is rewritten to replace.
     */
    class Alias {
        public String search;
        public String replace;

        public Alias(String search, String replace){
            this.search = search;
            this.replace = replace;
        }
    }

    /**
     * Filled only by loadAlias; while it is empty, replaceAlias returns its input unchanged.
     */
    public ArrayList<Alias> aliases = new ArrayList<Alias>();

    private void loadAlias(){
        aliases.add(new Alias("Munchen", "München"));
        aliases.add(new Alias("Muenchen", "München"));
    }

    /**
     * Only the first alias that matches, ignoring case, is applied, and the whole result is then
     * lowercased. Example: "Muenchen Hbf" does not contain "munchen", but it matches the second
     * alias and becomes "münchen hbf". Without a match the input comes back with its case intact.
     */
    private String replaceAlias(String str){
        for(Alias alias : aliases){
            if(str.toLowerCase().contains(alias.search.toLowerCase())){
                return str.toLowerCase().replace(alias.search.toLowerCase(), alias.replace.toLowerCase());
            }
        }
        return str;
    }

    // Escapes single quotes so a value can be embedded in an SQL string literal.
    private static String escapeSql(String value){
        // String.valueOf turns null into the text "null", so a null value is compared as that
        // literal rather than as SQL NULL.
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * prefs is used only by deleteAndRestoreTable, so it must be non-null whenever an upgrade can
     * happen.
     */
    public TrainStationDBHandler(Context context, SharedPreferences prefs){
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.prefs = prefs;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "";
        sql += "CREATE TABLE " + tableName;
        sql += " ( ";
        sql += fieldObjectId + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
        sql += fieldObjectName + " TEXT, ";
        sql += fieldObjectRemoteId + " TEXT, ";
        sql += fieldObjectIsActive + " INTEGER NOT NULL DEFAULT 0, ";  // 0 = false
        sql += fieldObjectPriority + " INTEGER NOT NULL DEFAULT 0, ";   // A higher number means a higher priority
        sql += fieldObjectPrimaryRegion + " TEXT, ";
        // The pair is unique, not each column: one name may appear with several remote ids. create
        // depends on this constraint to skip duplicates.
        sql += " UNIQUE(" + fieldObjectName + ", " + fieldObjectRemoteId + ") ";
        sql += " ) ";
        db.execSQL(sql);
    }

    /**
     * Removes both the rows and the schema, unlike deleteAllEntries. Because it also writes prefs,
     * the handler must have been built with a non-null prefs.
     */
    public void deleteAndRestoreTable(SQLiteDatabase db){
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
        // Create tables again
        onCreate(db);
        // Reset preference because the version is empty again.
        SharedPreferences.Editor prefEditor = prefs.edit();
        prefEditor.putString("trainstationversion", "");
        prefEditor.commit();
    }


    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // The old and new versions are ignored; every change is a full rebuild with no migration
        // of existing rows.
        deleteAndRestoreTable(sqLiteDatabase);
    }

    /**
     * Keeps the schema and leaves the version preference untouched.
     */
    public void deleteAllEntries(SQLiteDatabase db){
        db.execSQL("DELETE FROM  " + tableName);
    }

    public void removeStationById(String remoteId){
        // Removes every row with this remote id, whatever its name.
        this.getWritableDatabase().execSQL("DELETE FROM " + tableName + " WHERE " + this.fieldObjectRemoteId + "='" + escapeSql(remoteId) + "'");
    }

    public SQLiteDatabase getDB(){
        return this.getWritableDatabase();
    }

    /**
     * The caller owns db and it is not closed here, so one open database can serve many inserts.
     * The method returns true only for a new row: a duplicate name and remote id pair makes
     * insertWithOnConflict return -1 under CONFLICT_IGNORE, and any exception is swallowed, so
     * both give false.
     */
    public boolean create(ModelTrainStation modelObject, SQLiteDatabase db){
        boolean result = false;

        // Set values
        ContentValues values = new ContentValues();
        values.put(this.fieldObjectName, modelObject.stationName);
        values.put(this.fieldObjectRemoteId, modelObject.stationId);
        values.put(this.fieldObjectIsActive, modelObject.isActive ? 1 : 0);
        values.put(this.fieldObjectPriority, modelObject.priority);
        values.put(this.fieldObjectPrimaryRegion, modelObject.primaryRegion);

        // Write into DB
        try {
            long insertId = db.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if(insertId > 0){
                result = true;
            } else {
                result = false;
            }
        } catch (Exception e){
            result = false;
        }
        if(result){
            // Successful inserts are logged at error level.
            Log.e(Config.DEBUG_TAG, modelObject.stationName + " created.");
        }
        return result;
    }

    /**
     * Plain "=" in SQLite compares case-sensitively by default, so "berlin hbf" does not find
     * "Berlin Hbf".
     */
    public boolean checkIfExists(String stationName, SQLiteDatabase db){
        String sql = "";
        sql += "SELECT " + fieldObjectId;
        sql += " FROM " + tableName;
        sql += " WHERE " + fieldObjectName + " = '" + escapeSql(stationName) +"'";

        Cursor cursor = db.rawQuery(sql , null);
        boolean exists = false;
        if(cursor != null && (cursor.getCount() > 0)){
            exists = true;
        }
        cursor.close();

        return exists;
    }

    /**
     * Reads at most the 12 newest rows and reports true only when more than 10 come back, so 11 or
     * 12 stations count as a filled table and 10 do not. A locked database gives false; other
     * exceptions reach the caller.
     */
    public boolean stationsExist(){
        List<String> modelObjects = new ArrayList<String>();
        String sql = "";
        sql += "SELECT * FROM " + this.tableName;
        sql += " ORDER BY " + fieldObjectId + " DESC LIMIT 12 ";

        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = this.getWritableDatabase();

            cursor = db.rawQuery(sql, null);
            if(cursor.moveToFirst()) {
                do {
                    modelObjects.add(cursor.getString(cursor.getColumnIndex(fieldObjectRemoteId)));
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.close();
            if(modelObjects.size()>10){
                return true;
            }

        } catch (SQLiteDatabaseLockedException e){
            if(cursor != null){
                cursor.close();
            }
            if(db != null){
                db.close();
            }
            return false;
        }
        return false;
    }

    /**
     * Returns every remote id, newest row first, and closes the database afterwards.
     */
    public List<String> getAllStations(){
        List<String> modelObjects = new ArrayList<String>();
        String sql = "";
        sql += "SELECT * FROM " + this.tableName;
        sql += " ORDER BY " + fieldObjectId + " DESC";

        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(sql, null);
        if(cursor.moveToFirst()) {
            do {
                modelObjects.add(cursor.getString(cursor.getColumnIndex(fieldObjectRemoteId)));
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return modelObjects;
    }

    /**
     * LIMIT 0,1 means offset 0 with a count of 1, so the list holds at most one station.
     */
    public List<ModelTrainStation> selectByTrainStationId(String trainstationId){
        String sql = "";
        sql += "SELECT * FROM " + this.tableName;
        sql += " WHERE " + fieldObjectRemoteId + " = '" + escapeSql(trainstationId) +"'";
        sql += " LIMIT 0,1";
        return read(sql);
    }

    /**
     * Prefix search over spelling variants: each replace changes every occurrence. For "Muenchen",
     * the 'u' variant gives "Müenchen", which fails, while the "ue" variant gives "München", which
     * matches. SQLite LIKE ignores case only for ASCII letters, so umlaut case must match. Results
     * are sorted by priority, then by name, with at most 100 rows. A null name throws before any
     * query runs.
     */
    public List<ModelTrainStation> selectByTrainStationName(String trainstationName){
        String sql = "";
        sql += "SELECT * FROM " + this.tableName;
        sql += " WHERE " + fieldObjectName + " LIKE '" + escapeSql(trainstationName) + "%'";
        sql += " OR " + fieldObjectName + " LIKE '" + escapeSql(trainstationName.replace('u', 'ü')) + "%'";
        sql += " OR " + fieldObjectName + " LIKE '" + escapeSql(trainstationName.replace("ue", "ü")) + "%'";
        sql += " OR " + fieldObjectName + " LIKE '" + escapeSql(trainstationName.replace("a", "ä")) + "%'";
        sql += " OR " + fieldObjectName + " LIKE '" + escapeSql(trainstationName.replace("ae", "ä")) + "%'";
        sql += " OR " + fieldObjectName + " LIKE '" + escapeSql(trainstationName.replace("o", "ö")) + "%'";
        sql += " OR " + fieldObjectName + " LIKE '" + escapeSql(trainstationName.replace("oe", "ö")) + "%'";
        sql += " ORDER BY " + fieldObjectPriority + " DESC, " + fieldObjectName;
        sql += " LIMIT 0,100";

        return read(sql);
    }

    /**
     * Runs any SELECT on this table and returns at most ten stations. Fewer than ten rows make
     * subList throw IndexOutOfBoundsException, which is caught so the full list comes back; for
     * example, 7 rows return all 7. The list returned for larger results is a subList view of the
     * list built here. A failure while reading closes what is open and returns the rows mapped so
     * far. A failure opening the database returns an empty list.
     */
    public List<ModelTrainStation> read(String sql){
        List<ModelTrainStation> modelObjects = new ArrayList<ModelTrainStation>();
        ModelTrainStation modelObject;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery(sql, null);
                if(cursor.moveToFirst()) {
                    do {
                        modelObject = new ModelTrainStation(
                                cursor.getString(  cursor.getColumnIndex(this.fieldObjectName) ),
                                cursor.getString(  cursor.getColumnIndex(this.fieldObjectRemoteId) ),
                                cursor.getInt(  cursor.getColumnIndex(this.fieldObjectIsActive) ) > 0,
                                cursor.getInt(  cursor.getColumnIndex(this.fieldObjectPriority) ),
                                cursor.getString(  cursor.getColumnIndex(this.fieldObjectPrimaryRegion) )
                        );
                        // Each "hbf" match, in any case, is inserted at index 0, so such stations
                        // come first but in reverse query order. Rows A, B Hbf, C Hbf become C
                        // Hbf, B Hbf, A.
                        if(cursor.getString(cursor.getColumnIndex(this.fieldObjectName)).toLowerCase().contains("hbf")){
                            modelObjects.add(0, modelObject);
                        } else {
                            modelObjects.add(modelObject);
                        }

                    } while (cursor.moveToNext());
                }

                cursor.close();
                db.close();

                // The cursor and database are already closed, so the list is complete before the
                // cap of ten is applied.
                return modelObjects.subList(0,10);
            } catch (IndexOutOfBoundsException e){
                return modelObjects;
            } catch (Exception e){
                // Database can't be accessed, so return the train stations read so far.
                if(cursor != null){
                    cursor.close();
                }
                if(db.isOpen() ){
                    db.close();
                }
                Log.d(Config.DEBUG_TAG, "Warning: During Trainstation Update the Database can not be accessed via Autocomplete." + e.toString());
                return modelObjects;
            }
        } catch (Exception e){
            Log.d(Config.DEBUG_TAG, "Database is probably locked.");
            return modelObjects;
        }
    }


        /**
         * Returns null when no row has this remote id or when the query throws; the database is
         * closed in both cases.
         */
        public ModelTrainStation getByRemoteId(String trainStationId){
        ModelTrainStation modelObject = null;

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String sql = "";
            sql += "SELECT * FROM " + this.tableName;
            sql += " WHERE " + this.fieldObjectRemoteId + " = '" + escapeSql(trainStationId) + "'";
            sql += " LIMIT 0,1";

            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                modelObject = new ModelTrainStation(
                        cursor.getString(cursor.getColumnIndex(this.fieldObjectName)),
                        cursor.getString(cursor.getColumnIndex(this.fieldObjectRemoteId)),
                        cursor.getInt(cursor.getColumnIndex(this.fieldObjectIsActive)) > 0,
                        cursor.getInt(cursor.getColumnIndex(this.fieldObjectPriority)),
                        cursor.getString(cursor.getColumnIndex(this.fieldObjectPrimaryRegion))
                );
            }
            cursor.close();
            db.close();
        } catch (Exception e){
            if( db.isOpen() ){
                db.close();
            }
        }
        return modelObject;
    }

    /**
     * Same as getByRemoteId, but matches the exact name case-sensitively.
     */
    public ModelTrainStation getByName(String trainStationName){
        ModelTrainStation modelObject = null;

        SQLiteDatabase db = this.getWritableDatabase();
        try {
            String sql = "";
            sql += "SELECT * FROM " + this.tableName;
            sql += " WHERE " + this.fieldObjectName + " = '" + escapeSql(trainStationName) + "'";
            sql += " LIMIT 0,1";

            Cursor cursor = db.rawQuery(sql, null);
            if (cursor.moveToFirst()) {
                modelObject = new ModelTrainStation(
                        cursor.getString(cursor.getColumnIndex(this.fieldObjectName)),
                        cursor.getString(cursor.getColumnIndex(this.fieldObjectRemoteId)),
                        cursor.getInt(cursor.getColumnIndex(this.fieldObjectIsActive)) > 0,
                        cursor.getInt(cursor.getColumnIndex(this.fieldObjectPriority)),
                        cursor.getString(cursor.getColumnIndex(this.fieldObjectPrimaryRegion))
                );
            }
            cursor.close();
            db.close();
        } catch (Exception e){
            if( db.isOpen() ){
                db.close();
            }
        }
        return modelObject;
    }

}
