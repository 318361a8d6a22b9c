/*
 * Keeps the local train station table in step with the server. onHandleIntent compares the version
 * stored in preferences with the lastTrainStationUpdate extra of the intent, and startRequest
 * downloads the station list when no version is stored or the stored one is older. A JSON array
 * reply replaces all rows in one transaction, records the new version on success and reports the
 * outcome through local broadcasts with action NAME and a message extra. The prefs field is set in
 * onHandleIntent and read by the response handler, so startRequest must run after it.
 */
package de.caldavan.dbmitfahrer.legacy.Services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import de.caldavan.dbmitfahrer.Config;
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools;
import de.caldavan.dbmitfahrer.legacy.Helpers.Endpoint;
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClientSync;
import de.caldavan.dbmitfahrer.legacy.Helpers.TrainStationDBHandler;
import de.caldavan.dbmitfahrer.legacy.Models.ModelTrainStation;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationLoaderService extends IntentService {
	/**
	 * Cleared in onDestroy, so a service stopped during the download sends no closing message. It
	 * is volatile because it is written on the main thread and read on the worker.
	 */
	private volatile boolean mShouldSendMessages = true;

	private SharedPreferences prefs;

	/**
	 * Values of the message extra: START before the download, DONE after a successful import,
	 * ERROR after a failed import or a failed request.
	 */
	public static final class Messages {
		public static final String UPDATE_START = "updateingTrainstationsStart";
		public static final String UPDATE_DONE = "updateingTrainstationsDone";
		public static final String UPDATE_ERROR = "updateingTrainstationsError";
	}

	public static final String TAG = StationLoaderService.class
			.getSimpleName();

	public static final String NAME = StationLoaderService.class
			.getCanonicalName();

	public StationLoaderService() {
		super(TAG);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Log.d(Config.DEBUG_TAG, "SERVICE: INTENT STARTED");

		prefs = getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES,
				MODE_PRIVATE);

		TrainStationDBHandler trdb = new TrainStationDBHandler(
				this.getApplicationContext(),prefs);
		trdb.selectByTrainStationName("test test");
		trdb.close();

		String cVersion = "";
		// The intent must carry extras with this key; with no extras at all, getExtras returns
		// null and this call throws.
		String newversion = intent.getExtras().getString(
				"lastTrainStationUpdate");

		try {
			cVersion = prefs.getString("trainstationversion",
					"");
		} catch (Exception e) {
		}

		Log.d(Config.DEBUG_TAG, "SERVICE: currentversion" + cVersion
				+ " new version " + newversion);

		// An empty stored version always leads to a download; otherwise both ISO timestamps are
		// parsed and the download runs only when the stored one is strictly earlier, so an equal
		// timestamp is skipped.
		if (
			cVersion.equals("") ||
			DateTimeTools.parseIso(cVersion).compareTo(
			DateTimeTools.parseIso(newversion)) < 0) {
			startRequest(newversion);
		}
	}

	@Override
	public void onDestroy() {
		mShouldSendMessages = false;
		super.onDestroy();
	}

	public void startRequest(final String newversion) {

		Intent i = new Intent(NAME);
		i.putExtra("message", Messages.UPDATE_START);

		LocalBroadcastManager.getInstance(
				this.getApplicationContext()).sendBroadcast(i);

		Log.d(Config.DEBUG_TAG, "SERVICE: Start to query train stations");

		String url = new Endpoint().trainstations("v2").build();

		RestClientSync.get(url, null, new JsonHttpResponseHandler() {
			@Override
			public void onStart() {
				Log.d(Config.DEBUG_TAG, "dbapp: start 1");
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				// A JSON object reply is only logged; only an array reply changes the table or
				// sends DONE or ERROR.
				Log.d(Config.DEBUG_TAG, response.toString());
			}

			@Override
			public void onRetry(int retryNo) {
				Log.d(Config.DEBUG_TAG, "dbapp: retry " + retryNo);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				TrainStationDBHandler trdb = new TrainStationDBHandler(
						getApplicationContext(), prefs);
				SQLiteDatabase db = trdb.getDB();
				boolean loaded = false;
				try {
					db.beginTransaction();
					trdb.deleteAllEntries(db);
					for (int i = 0; i < response.length(); i++) {
						JSONObject distObj = response.getJSONObject(i);

						// name, id, active, p and primaryRegion are required; a missing or
						// mistyped one throws, aborts the whole import and leads to UPDATE_ERROR.
						String stationname = distObj.getString("name");
						String stationId = distObj.getString("id");
						boolean active = distObj.getBoolean("active");
						int prio = distObj.getInt("p");
						String primaryRegion = distObj
								.getString("primaryRegion");

						JSONArray arr;
						try {
							// regions is optional: its first entry overrides primaryRegion, so
							// primaryRegion "A" with regions ["B","C"] stores "B", while a missing
							// or empty array keeps "A".
							arr = distObj.getJSONArray("regions");

							if (arr != null && arr.length() > 0) {
								primaryRegion = arr.getString(0);
							}
						} catch (Exception e1) {

							Log.d(Config.DEBUG_TAG, "[Station Loader] Json 1 "
									+ e1.toString());
						}

						trdb.create(new ModelTrainStation(stationname,
								stationId, active, prio, primaryRegion), db);
					}

					// Reached only when every row was read and inserted. Any exception skips this
					// line, so endTransaction rolls back the delete and all inserts.
					db.setTransactionSuccessful();
					loaded = true;

				} catch (Exception e) {

					Log.d(Config.DEBUG_TAG, "DB1 " + e.toString());
					Crashlytics.logException(e);
				} finally {
					db.endTransaction();
				}

				// Closed after endTransaction, whether or not the import succeeded.
				db.close();
				trdb.close();

				SharedPreferences.Editor edit = prefs.edit();

				// Recording newversion makes later runs with the same timestamp skip the download;
				// after a failed import the next run tries again.
				if (loaded) {
					edit.putString("trainstationversion",
							newversion);
					edit.commit();
				}

				Intent i = new Intent(NAME);
				i.putExtra("message", loaded ? Messages.UPDATE_DONE : Messages.UPDATE_ERROR);

				// Sent once: the service is destroyed only after onHandleIntent returns, so a repeat
				// until onDestroy would never end.
				if (mShouldSendMessages) {
					LocalBroadcastManager.getInstance(
							getApplicationContext()).sendBroadcast(i);

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					Throwable throwable, JSONObject errorResponse) {
				// Reports a failed request with UPDATE_ERROR; unlike onSuccess it does not check
				// mShouldSendMessages, and it stores no version, so the next run tries again.
				try {
					Intent i = new Intent(NAME);
					i.putExtra("message", Messages.UPDATE_ERROR);

					LocalBroadcastManager.getInstance(
							getApplicationContext()).sendBroadcast(i);

				} catch (Exception e) {
				}
			}
		}, null);
	}
}
