/*
 * Decides when to ask the user for app feedback and runs the resulting dialog chain. State lives
 * in private shared preferences under three keys, an empty-search counter, a shown flag and a due
 * time, which the constructor caches in fields. request() shows the first dialog when the prompt
 * is not marked shown and either three empty searches occurred or the due time passed; yes leads
 * to a rating prompt, no to an email prompt. The nested Service loops in the background and sends
 * a local broadcast asking the UI to show the dialog while the prompt is due.
 */
package de.caldavan.dbmitfahrer.legacy.Helpers;

import android.app.IntentService;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import de.caldavan.dbmitfahrer.Config;
import de.caldavan.dbmitfahrer.R;

import org.joda.time.DateTime;
import org.joda.time.MutableDateTime;

public class Feedback {

  public static final String TAG = Feedback.class.getSimpleName();
  public static final String NAME = Feedback.class.getCanonicalName();
  private DialogInterface.OnDismissListener mFeedbackDismissListener;
  private DialogInterface.OnClickListener mFeedbackClickListener;
  private DialogInterface.OnClickListener mRateAppClickListener;
  private DialogInterface.OnClickListener mImproveAppClickListener;
  private final Context mContext;
  private SharedPreferences mPreferences;
  private SharedPreferences.Editor mPreferencesEditor;
  private int mEmptySearchCount;
  private boolean mFeedbackShown;
  private DateTime mFeedbackTime;
  private DefaultAlertDialogBuilder mFeedbackDialog;
  private DefaultAlertDialogBuilder mRateAppDialog;
  private DefaultAlertDialogBuilder mImproveAppDialog;

  /**
   * Reads persisted state once; changes written by other instances are not seen here, and
   * mFeedbackTime stays null until a due time has been stored.
   */
  public Feedback(Context context) {
    this.mContext = context;
    this.mPreferences = mContext.getSharedPreferences(
        Config.DB_MITFAHRAPP_SECRET_PREFERENCES, Context.MODE_PRIVATE);
    this.mPreferencesEditor = mPreferences.edit();
    this.mEmptySearchCount = mPreferences.getInt("amountOfEmptySearches", 0);
    this.mFeedbackShown = mPreferences.getBoolean("feedbackDialogShown", false);
    String feedbackTimeText = mPreferences.getString("feedbackTime", "");
    if (!"".equals(feedbackTimeText)) {
      mFeedbackTime = DateTimeTools.parseIso(feedbackTimeText);
    }
  }

  private void setupDialogs() {
    // Listeners must exist before the builders below receive them; reversing the order would hand
    // null listeners to the dialogs.
    setupEventHandlers();

    mFeedbackDialog = new DefaultAlertDialogBuilder(mContext);
    mFeedbackDialog.setTitle(R.string.feedback_feedback_alert_title)
        .setMessage(R.string.feedback_feedback_alert_message)
        .setOnDismissListener(mFeedbackDismissListener)
        .setNegativeButton(R.string.no, mFeedbackClickListener)
        .setPositiveButton(R.string.yes, mFeedbackClickListener);

    mRateAppDialog = new DefaultAlertDialogBuilder(mContext);
    mRateAppDialog.setTitle(R.string.feedback_rate_alert_title)
        .setMessage(R.string.feedback_rate_alert_message)
        .setNegativeButton(R.string.rather_no, null)
        .setPositiveButton(R.string.of_course, mRateAppClickListener);

    mImproveAppDialog = new DefaultAlertDialogBuilder(mContext);
    mImproveAppDialog.setTitle(R.string.feedback_improve_alert_title)
        .setMessage(R.string.feedback_improve_alert_message)
        .setNegativeButton(R.string.rather_no, null)
        .setPositiveButton(R.string.i_d_love_to, mImproveAppClickListener);
  }

  private void setupEventHandlers() {
    mFeedbackDismissListener = new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // Any dismissal, by button or cancel, persists the shown flag, but mFeedbackShown is not
        // updated, so received() on this instance keeps its earlier value.
        if (mPreferencesEditor != null) {
          mPreferencesEditor.putBoolean("feedbackDialogShown", true);
          mPreferencesEditor.apply();
        }
      }
    };
    mFeedbackClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Negative opens the improve-app email prompt, positive the rating prompt, while this
        // dialog is dismissed.
        switch (which) {
          case DialogInterface.BUTTON_NEGATIVE:
            mImproveAppDialog.show();
            break;
          case DialogInterface.BUTTON_POSITIVE:
            mRateAppDialog.show();
            break;
        }
      }
    };
    mRateAppClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
          // Tries the store app's market: URI first; if no activity handles it, the same intent is
          // retargeted to the store's web page.
          Intent rateAppIntent = new Intent(Intent.ACTION_VIEW);
          rateAppIntent.setData(Uri.parse(
              "market://details?id=" + mContext.getPackageName()));

          try {
            mContext.startActivity(rateAppIntent);
          } catch (ActivityNotFoundException e) {
            // let's try the web store
            rateAppIntent.setData(Uri.parse(
                "https://play.google.com/store/apps/details?id="
                    + mContext.getPackageName()));
            mContext.startActivity(rateAppIntent);
          }
        }
      }
    };
    mImproveAppClickListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
          String email = mContext.getResources()
              .getString(R.string.feedback_email);
          String subject = mContext.getResources()
              .getString(R.string.feedback_subject);
          String intentTitle = mContext.getResources()
              .getString(R.string.feedback_intent_title);

          // Only the subject is URI-encoded; the resource address is used as is, and the chooser
          // lets the user pick a mail app.
          Uri uri = Uri.parse("mailto:" + email + "?subject=" + Uri.encode(
              subject));

          Intent it = new Intent(Intent.ACTION_SENDTO);
          it.setData(uri);
          mContext.startActivity(Intent.createChooser(it, intentTitle));
        }
      }
    };
  }

  public boolean request() {
    if (!received() && isDue()) {
      // Dialogs are built lazily on the first due request and reused afterwards.
      if (mFeedbackDialog == null) {
        setupDialogs();
      }
      mFeedbackDialog.show();
      return true;
    }
    return false;
  }

  public void updateEmptySearchCount() {
    // Pre-increment stores the new count; e.g. going from 2 to 3 makes isDue() true.
    mPreferencesEditor.putInt("amountOfEmptySearches", ++mEmptySearchCount);
    mPreferencesEditor.apply();
  }

  public void updateFeedbackTime(String isoTime) {
    String feedbackTimeText = mPreferences.getString("feedbackTime", "");
    // Only the first call derives a due time, two hours before isoTime, and stores it in UTC ISO
    // form; e.g. 18:00 becomes 16:00. Later calls ignore isoTime and reload the stored value.
    if ("".equals(feedbackTimeText)) {
      MutableDateTime feedbackTime = DateTimeTools.parseIso(isoTime)
          .toMutableDateTime();
      feedbackTime.addHours(-2);
      mFeedbackTime = feedbackTime.toDateTime();
      mPreferencesEditor.putString("feedbackTime",
          DateTimeTools.toUtcIso(mFeedbackTime));
      mPreferencesEditor.apply();
    } else {
      mFeedbackTime = DateTimeTools.parseIso(feedbackTimeText);
    }
  }

  public boolean received() {
    return mFeedbackShown;
  }

  public boolean isDue() {
    // Either condition suffices; a counter of 3 or more makes the prompt due even before
    // mFeedbackTime.
    return mEmptySearchCount >= 3
        || DateTime.now().isAfter(mFeedbackTime)
        ;
  }

  public DateTime getFeedbackTime() {
    return mFeedbackTime;
  }

  public static class Service extends IntentService {

    public static final String TAG = Feedback.TAG + "$" + Service.class.getSimpleName();
    public static final String NAME = Service.class.getCanonicalName();
    /**
     * Volatile because onDestroy runs on the main thread while onHandleIntent loops on the worker
     * thread; clearing it ends the loop.
     */
    private volatile boolean mBroadcastEnabled = true;

    public Service() {
      super(NAME);
    }

    public static void start(Context context) {
      Feedback feedback = new Feedback(context);

      // Skips starting the service once the prompt is marked shown.
      if (!feedback.received()) {
        Log.i(TAG, "STARTING");
        context.startService(new Intent(context, Service.class));
      }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
      Log.i(TAG, "STARTED");

      Feedback feedback = new Feedback(this);
      // Without a stored due time there is nothing to wait for, so the service stops.
      if (!feedback.received() && feedback.getFeedbackTime() != null) {
        Log.i(TAG, "preparing for intent");
        long sleepTime;
        Intent broadcastIntent = new Intent(NAME);
        broadcastIntent.putExtra("message", Messages.SHOW_FEEDBACK_DIALOG);

        Log.i(TAG, "starting broadcast");
        // The same Feedback instance is reused, so received() keeps its startup value and isDue()
        // changes only once the clock passes mFeedbackTime.
        while (mBroadcastEnabled) {

          if (feedback.isDue() && !feedback.received()) {
            LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(broadcastIntent);
            Log.i(TAG, "broadcast sent");
          }

          try {
            sleepTime = calculateSleepTime(feedback.getFeedbackTime());
            Log.i(TAG, "sleeping for " + sleepTime + "ms");
            // An interruption is logged and the loop continues, so only onDestroy ends it.
            Thread.sleep(sleepTime);
          } catch (InterruptedException e) {
            e.printStackTrace();
          }
        }
      } else {
        Log.i(TAG, "STOPPING");
        stopSelf();
      }
    }

    @Override
    public void onDestroy() {
      mBroadcastEnabled = false;
      Log.i(TAG, "STOPPED");
      super.onDestroy();
    }

    private long calculateSleepTime(DateTime futureTime) {
      // Sleeps until the due time but at least one second; e.g. due in 90 s gives 90000 ms, while
      // a past due time gives 1000 ms, so a due prompt is rebroadcast every second.
      return Math.max(futureTime.getMillis() - DateTime.now().getMillis(), 1000);
    }

    public static final class Messages {

      public static final String SHOW_FEEDBACK_DIALOG = "SHOW_FEEDBACK_DIALOG";

      private Messages() {

      }
    }
  }
}
