/*
 * Turns push messages into tray notifications and local broadcasts. onMessageReceived reads the
 * type entry of the data map: member leave and join events go to buildGroupNotification with the
 * group id, and every other type goes to sendNotification with the JSON text under the message
 * key. Both paths use the group number as notification id and PendingIntent request code, and they
 * read the same three notification preferences. Each path sends its local broadcast even when no
 * notification is shown.
 */
package de.caldavan.dbmitfahrer.legacy.Services;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.caldavan.dbmitfahrer.Config;
import de.caldavan.dbmitfahrer.R;
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.GroupDetailsActivity;
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.MessagesActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DbGCMListenerService extends FirebaseMessagingService {

	private static final String TAG = "MyGcmListenerService";

	@Override
	public void onMessageReceived(RemoteMessage message) {
		super.onMessageReceived(message);

		Map<String, String> data = message.getData();
		String messageBody = data.get("message");

		try {
			System.out.println("DB Mitfaher: GCM ok");

			// A message without a type entry makes equals throw on null, and the catch below drops
			// it with no notification or broadcast.
			if (data.get("type").equals("GROUP_MEMBER_LEAVE")) {
				this.buildGroupNotification(data.get("groupId"), true);
			} else if (data.get("type").equals("GROUP_MEMBER_JOIN")) {
				this.buildGroupNotification(data.get("groupId"), false);
			} else {
				this.sendNotification(messageBody);
			}

			SharedPreferences s = getApplicationContext()
					.getSharedPreferences(
							Config.DB_MITFAHRAPP_SECRET_PREFERENCES,
							Context.MODE_PRIVATE);
		} catch (Exception e) {
		}
	}

	/*
	 * Creates notification for user groups (Member join / leave)
	 */
	public void buildGroupNotification(String gId, boolean leave) {
		try {
			// The group id must be numeric: "17" gives notification id and request code 17, while
			// a non-numeric id throws and the catch ends the method with nothing shown or
			// broadcast.
			int groupId = Integer.valueOf(gId);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String ringtone = prefs
					.getString("notifications_new_message_ringtone",
							"DEFAULT_SOUND");

			Intent intent = new Intent(getApplicationContext(),
					GroupDetailsActivity.class);

			// The activity gets the id as received, while the broadcast below sends the parsed
			// number, so "017" reaches receivers as "17".
			intent.putExtra("groupId", gId);

			// Using the group as request code keeps one PendingIntent per group, and FLAG_ONE_SHOT
			// lets it fire only once.
			PendingIntent contentIntent = PendingIntent.getActivity(this, groupId,
					intent, PendingIntent.FLAG_ONE_SHOT);
			NotificationCompat.Builder b = new NotificationCompat.Builder(this)
					.setSmallIcon(R.drawable.whiteicon)
					.setContentTitle("DB Mitfahrer")
					.setContentText(
							(leave) ? "Ein Mitglied hat die Gruppe verlassen"
									: "Neues Gruppenmitglied").setAutoCancel(true)
					.setContentIntent(contentIntent);

			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			// With new-message notifications switched off, no notification is shown; the member
			// broadcast is sent regardless, so an open group screen can refresh.
			if (prefs.getBoolean("notifications_new_message", true)) {
				b.setSound(Uri.parse(ringtone));

				if (prefs.getBoolean("notifications_new_message_vibrate", true)) {
					// Android pattern: wait 0 ms, vibrate 200 ms, pause 50 ms, vibrate 1000 ms.
					b.setVibrate(new long[] { 0, 200, 50, 1000 });
				}

				// The fixed id per group makes a new event replace that group's previous
				// notification instead of stacking; the chat path uses the same numbers, so chat
				// and member notifications of one group replace each other too.
				notificationManager.cancel(groupId);
				notificationManager.notify(groupId, b.build());
			}

			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("de.caldavan.groupmemberbroadcast");
			broadcastIntent.putExtra("groupId", String.valueOf(groupId));

			LocalBroadcastManager.getInstance(this).sendBroadcast(
					broadcastIntent);
		} catch (Exception e) {
		}

	}

	/*
	 * Creates notification with new chat message on system tray
	 */
	private void sendNotification(String message) {

		try {
			// Expects a JSON object with group, senderName, text, createdAt, sender and id;
			// invalid JSON or a missing key throws and is only logged, so neither a notification
			// nor a broadcast is sent.
			JSONObject gcm = new JSONObject(message);
			String group = gcm.getString("group");

			Intent intent = new Intent(this, MessagesActivity.class);

			intent.putExtra("groupId", group);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			// group is read again as an int here, so it must be numeric even though the activity
			// receives it as a string.
			PendingIntent contentIntent = PendingIntent.getActivity(this, gcm.getInt("group"),
					intent, PendingIntent.FLAG_ONE_SHOT);

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(this);
			String ringtone = prefs
					.getString("notifications_new_message_ringtone",
							"DEFAULT_SOUND");

			ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			// Only the top activity of the foreground task is checked, to see whether the chat
			// screen is already visible. With no task in front, the chat is not open.
			List<ActivityManager.RunningTaskInfo> taskInfo = am
					.getRunningTasks(1);

			ComponentName componentInfo = taskInfo.isEmpty() ? null : taskInfo.get(0).topActivity;
			Log.d(Config.DEBUG_TAG, "CURRENT Activity ::" + componentInfo);

			// check if the current activity is messages activity
			if (componentInfo == null || !componentInfo
					.getClassName()
					.equals("de.caldavan.dbmitfahrer.legacy.LayoutControllers.MessagesActivity")) {
				// Reached when no task is in front or the top activity is not MessagesActivity for
				// any group; with the chat screen open, only the broadcast tells it about the
				// message.
				NotificationCompat.Builder b = new NotificationCompat.Builder(
						this).setSmallIcon(R.drawable.whiteicon)
						.setContentTitle(gcm.getString("senderName"))
						.setContentText(gcm.getString("text"))
						.setAutoCancel(true).setContentIntent(contentIntent);

				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				// Switching new-message notifications off suppresses only the tray entry; the
				// broadcast below still goes out.
				if (prefs.getBoolean("notifications_new_message", true)) {
					b.setSound(Uri.parse(ringtone));

					if (prefs.getBoolean("notifications_new_message_vibrate",
							true)) {
						b.setVibrate(new long[] { 0, 200, 50, 1000 });
					}

					notificationManager.cancel(gcm.getInt("group"));
					notificationManager.notify(gcm.getInt("group"), b.build());
				}

			}

			// Carries all six JSON fields as strings under the same names, so a receiver can show
			// the message without parsing the payload.
			Intent broadcastIntent = new Intent();
			broadcastIntent.setAction("de.caldavan.newmessagebroadcast");
			broadcastIntent.putExtra("senderName", gcm.getString("senderName"));
			broadcastIntent.putExtra("text", gcm.getString("text"));
			broadcastIntent.putExtra("createdAt", gcm.getString("createdAt"));
			broadcastIntent.putExtra("sender", gcm.getString("sender"));
			broadcastIntent.putExtra("id", gcm.getString("id"));
			broadcastIntent.putExtra("group", gcm.getString("group"));

			LocalBroadcastManager.getInstance(this).sendBroadcast(
					broadcastIntent);

		} catch (Exception e) {
			Log.d(Config.DEBUG_TAG, "Error Receiving intent: " + e.toString());
		}

	}

}
