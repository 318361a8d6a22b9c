package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.caldavan.dbmitfahrer.legacy.Models.ModelRecentTrip;

/**
 * Keeps recent trips as source and destination pairs in a local SQLite table. open() must run
 * before any query, because mDatabase is null until then.
 */
@SuppressWarnings("ALL")
public class RecentTripDBHandler {

    public static final String KEY_ROWID = "_id";
    public static final String KEY_SOURCEID = "sourceId";
    public static final String KEY_SOURCENAME = "sourceName";
    public static final String KEY_DESTINATIONID = "destinationId";
    public static final String KEY_DESTINATIONNAME = "destinationName";

    public final static int TRIP_LIMIT = 10;

    public static final String TAG = "RecentTripDBHandler";

    private static final String DATABASE_NAME = "DB_RecentTrips";
    private static final String TABLE_NAME = "Recenttrip";
    /**
     * Raising this runs onUpgrade, which drops the table and loses every saved trip.
     */
    private static final int DATABASE_VERSION= 7;
    private static final String BUILD_SCHEMA = "CREATE TABLE if not exists " + TABLE_NAME + " ("
            + KEY_ROWID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
            + KEY_SOURCEID + " TEXT, "
            + KEY_SOURCENAME + " TEXT, "
            + KEY_DESTINATIONID + " TEXT, "
            + KEY_DESTINATIONNAME + " TEXT "
            + ");";


    public static final String[] COLUMNS = {
            KEY_ROWID,
            KEY_SOURCEID,
            KEY_SOURCENAME,
            KEY_DESTINATIONID,
            KEY_DESTINATIONNAME
    };

    private final Context mContext;
    private DatabaseHelper mDatabaseHelper;
    private SQLiteDatabase mDatabase;
    private boolean mDatabaseConnectionOpened = false;
    /**
     * Set only by selectByLimit(). It stays false until that has run.
     */
    private boolean mTripsAvailable = false;


    public RecentTripDBHandler(Context ctx) {
        this.mContext = ctx;
    }

    /**
     * Opens a database connection if none is open yet.
     */
    public RecentTripDBHandler open() {
        // Repeated calls reuse the open connection instead of creating another helper.
        if (!mDatabaseConnectionOpened) {
            mDatabaseHelper = new DatabaseHelper(mContext);
            mDatabase = mDatabaseHelper.getWritableDatabase();
            mDatabaseConnectionOpened = true;
        }

        return this;
    }

    /**
     * A second close() does nothing. A later open() creates a fresh helper.
     */
    public void close() {
        if (mDatabaseConnectionOpened) {
            mDatabaseConnectionOpened = false;
            if (mDatabaseHelper != null) {
                mDatabaseHelper.close();
            }
        }
    }

    /**
     * Returns the count of rows currently in database.
     *
     * @return int The amount of rows
     */
    public int count() {
        return (int) DatabaseUtils.queryNumEntries(mDatabase, TABLE_NAME);
    }


    public long insert(ModelRecentTrip model) {
        // Ensure that we only save a max of TRIP_LIMIT trips in DB
        if (count() >= TRIP_LIMIT) {
            deleteFirstRows();
        }

        // Insert trip into DB
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_SOURCEID, model.getSourceId());
        initialValues.put(KEY_SOURCENAME, model.getSourceName());
        initialValues.put(KEY_DESTINATIONID, model.getDestinationId());
        initialValues.put(KEY_DESTINATIONNAME, model.getDestinationName());
        return mDatabase.insert(TABLE_NAME, null, initialValues);
    }

    /**
     * Deletes all rows.
     * @return boolean True if any row was deleted, otherwise false
     */
    public boolean truncate() {
        int rows = mDatabase.delete(TABLE_NAME, null, null);
        Log.i(TAG, String.format("Deleted %d rows from %s.", rows, TABLE_NAME));
        return rows > 0;
    }


    /**
     * Newest rows first, by _id, at most limit rows. The cursor is already on its first row, and
     * the caller owns and closes it.
     */
    public Cursor selectByLimit(int limit) {
        Cursor cursor = mDatabase.query(
                TABLE_NAME,
                COLUMNS,
                null,
                null,
                null,
                null,
                // ORDER BY
                String.format("%s DESC", KEY_ROWID),
                String.valueOf(limit)
        );


        if (cursor != null) {
            cursor.moveToFirst();
            // Set flag that indicates if trips are in DB. We don't have to touch
            // the DB then anymore for rest of process.
            mTripsAvailable = cursor.getCount() > 0;
        }

        return cursor;
    }


    /**
     * Deletes every row with the same source and destination ids. It returns false whether or not
     * rows were deleted.
     */
    public boolean deleteExistingTrips(ModelRecentTrip model) {
        int rows = mDatabase.delete(TABLE_NAME, KEY_SOURCEID + "=? AND " + KEY_DESTINATIONID + "=?", new String[] { model.getSourceId(), model.getDestinationId() });
        Log.i(TAG, String.format("Deleted %d row(s) from %s.", rows, TABLE_NAME));

        return false;
    }

    /**
     * Deletes a row based on the criterion "_id".
     * @param rowId
     * @return boolean Always false
     */
    public boolean deleteRow(String rowId) {
        int rows = mDatabase.delete(TABLE_NAME, KEY_ROWID + "=?", new String[] { rowId });
        Log.i(TAG, String.format("Deleted %d row(s) from %s.", rows, TABLE_NAME));

        return false;
    }

    /**
     * Keeps the newest TRIP_LIMIT - 1 rows, leaving room for the trip being inserted. AUTOINCREMENT
     * never reuses ids, so a higher _id means a newer row. Example: ids 1..12 keep 4..12 (minimum
     * 4) and delete 1 to 3.
     */
    private void deleteFirstRows() {
        String sql = String.format("DELETE FROM %s WHERE %s < (SELECT min(%s) FROM (SELECT * FROM %s ORDER BY %s DESC LIMIT(%d)));",
                TABLE_NAME,
                KEY_ROWID,
                KEY_ROWID,
                TABLE_NAME,
                KEY_ROWID,
                TRIP_LIMIT - 1
        );
        mDatabase.execSQL(sql);
    }

    public boolean areTripsAvailable() {
        return mTripsAvailable;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        public DatabaseHelper(Context context){
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i(TAG, BUILD_SCHEMA);
            db.execSQL(BUILD_SCHEMA);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            Log.w(TAG, String.format("Upgrading database from version %d to  %d.", oldVersion, newVersion));

            // Any version change discards all stored trips.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }

}
