/*
 * Exercises the app's background work under Robolectric: the open-ratings list, push-token
 * registration, handling of incoming pushes as notifications and local broadcasts, the feedback
 * prompt and the station loader. Each test starts from Session.reset, signs in accounts and
 * creates or joins groups through ApiManager, then builds screens or services and polls with
 * Session.waitFor until their asynchronous work shows. Helpers such as asOther and
 * openRatingsAfterATrip change shared state, the stored credentials or the server clock, and put
 * it back in finally blocks, so a failing assertion does not leak that state into later tests.
 * runService runs an IntentService's work on its own thread and always joins it before returning.
 */
package de.caldavan.dbmitfahrer

import android.app.ActivityManager
import android.app.IntentService
import android.app.Notification
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.preference.PreferenceManager
import android.support.v4.content.LocalBroadcastManager
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestHandle
import com.loopj.android.http.ResponseHandlerInterface
import cz.msebera.android.httpclient.client.methods.HttpUriRequest
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient
import cz.msebera.android.httpclient.protocol.HttpContext
import de.caldavan.dbmitfahrer.Session.idle
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.feature.main.RatingFragment
import de.caldavan.dbmitfahrer.feature.publicprofile.ProfileActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.Feedback
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient
import de.caldavan.dbmitfahrer.legacy.Helpers.TrainStationDBHandler
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.GroupDetailsActivity
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.MessagesActivity
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.OpenRatings
import de.caldavan.dbmitfahrer.legacy.Models.ModelMessage
import de.caldavan.dbmitfahrer.legacy.Services.DbGCMListenerService
import de.caldavan.dbmitfahrer.legacy.Services.DbGCMRegistrationService
import de.caldavan.dbmitfahrer.legacy.Services.GcmInstanceIDListener
import de.caldavan.dbmitfahrer.legacy.Services.StationLoaderService
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import java.time.Instant
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit.DAYS
import java.time.temporal.ChronoUnit.HOURS
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Ratings (J21), push registration and messages (J22, J23), the feedback prompt (J24), the station loader (J25). */
@RunWith(RobolectricTestRunner::class)
class BackgroundTest {
    /**
     * Getters rather than stored values, so every read asks Robolectric for the application of the
     * test that is running now.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Read anew on each access, so an assertion sees every notification posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Runs before every test, so each test starts from Session's reset state and not from what an
     * earlier test left.
     */
    @Before
    fun setUp() = Session.reset()

    /** A new group of the signed-in user from München Hbf to Augsburg Hbf, leaving at the given time. */
    private fun group(departure: Instant): Long {
        // Date and time are taken from the UTC fields of the instant; a departure at 09:05Z gives
        // the date of that day and "09:05".
        val t = departure.atOffset(ZoneOffset.UTC)
        // The %02d format pads single digits, so 9:05 becomes "09:05"; the !! throws if the
        // created group comes back without an id.
        return ApiManager.addTravelInterest(t.toLocalDate().toString(), "%02d:%02d".format(t.hour, t.minute),
                "8000261", "8000013", true).blockingGet().id!!
    }

    /** Signs up a new account (the backend stand-in lives as long as the test JVM) and keeps its session. */
    private fun signIn(firstName: String, lastName: String) =
            Session.signIn("${firstName.lowercase()}.${System.nanoTime()}@example.de", firstName, lastName)

    /** Signs up another account for the work, then goes back to the stored session. */
    private fun <T> asOther(work: () -> T): T {
        // Token and id are read before signIn overwrites them with the other account's session.
        val token = SharedPrefsManager.userAuthToken
        val id = SharedPrefsManager.userId
        // From here until work returns, every request runs as the newly signed-up account.
        signIn("Cem", "Aydin")
        try {
            // Whatever work returns is passed straight on to the caller.
            return work()
        } finally {
            // The finally block puts the saved credentials back even when work throws, so later
            // steps run as the original user again.
            SharedPrefsManager.userAuthToken = token
            SharedPrefsManager.userId = id
        }
    }

    /**
     * Runs an IntentService as the system does, its work on a worker thread (Robolectric's controller
     * runs it on the main thread, where the feedback service's loop never ends), until the work ends or
     * the condition holds; then the service is destroyed.
     */
    private fun <T : IntentService> runService(service: Class<T>, intent: Intent, until: () -> Boolean) {
        // create() calls onCreate only; onHandleIntent is then called by hand below.
        val controller = Robolectric.buildIntentService(service, intent).create()
        // onHandleIntent is protected, so it is reached through reflection and made accessible
        // first.
        val work = IntentService::class.java.getDeclaredMethod("onHandleIntent", Intent::class.java)
        work.isAccessible = true
        // The worker thread runs the service's work off the main thread, so the test thread stays
        // free to poll.
        val worker = thread { work.invoke(controller.get(), intent) }
        // Stops waiting when the worker has finished or the caller's condition holds, whichever
        // comes first.
        Session.waitFor { !worker.isAlive || until() }
        // The service is destroyed while its work may still be running; join then blocks until
        // onHandleIntent returns, so no worker thread outlives the call.
        controller.destroy()
        worker.join()
    }

    /**
     * Picks only support AlertDialogs; last() throws NoSuchElementException if none has been
     * shown.
     */
    private fun dialog() = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().last()

    private fun click(which: Int) {
        // which is one of the DialogInterface.BUTTON_* constants; idle is called afterwards so the
        // caller checks the state that follows the click.
        dialog().getButton(which).performClick()
        idle()
    }

    /**
     * Each push goes to a newly set-up listener service, and its data map holds exactly the given
     * pairs.
     */
    private fun push(vararg data: Pair<String, String>) =
            Robolectric.setupService(DbGCMListenerService::class.java).onMessageReceived(RemoteMessage(mapOf(*data)))

    /**
     * A chat push: the group id is sent twice, as its own field and inside the message JSON; id
     * tells messages apart, while sender and creation time are the same for every message.
     */
    private fun chatPush(group: Long, id: Int, text: String) = push("type" to "MESSAGE", "groupId" to "$group",
            "message" to JSONObject(mapOf("group" to group, "senderName" to "Ben Roth", "text" to text,
                    "createdAt" to "2030-01-01T10:00:00.000Z", "sender" to 1, "id" to id)).toString())

    /** What the system reports as the top activity of the running task. */
    private fun inFront(activity: Class<*>) = shadowOf(app.getSystemService(ActivityManager::class.java))
            .setTasks(listOf(ActivityManager.RunningTaskInfo().apply { topActivity = ComponentName(app, activity) }))

    /**
     * The receiver is never unregistered, so it keeps appending the named extra, or null when the
     * extra is absent, for the rest of the test.
     */
    private fun listen(action: String, into: MutableList<String?>, extra: String) =
            LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    into += intent.getStringExtra(extra)
                }
            }, IntentFilter(action))

    /** Ben's trip, which Cem and Anna joined, two days on: Anna's open ratings list both, with Ben's and Cem's ids. */
    private fun openRatingsAfterATrip(block: (list: ListView, ben: Long, cem: Long) -> Unit) {
        // The first account creates a trip that leaves one day from now.
        val ben = signIn("Ben", "Roth")
        val trip = group(Instant.now().plus(1, DAYS))
        // The second account joins; its id is later expected on the complaint profile.
        val cem = signIn("Cem", "Aydin")
        ApiManager.joinGroup(trip).blockingGet()
        // The third account joins and stays signed in, so the ratings list belongs to it.
        signIn("Anna", "Berg")
        ApiManager.joinGroup(trip).blockingGet()
        // 2 × 86,400,000 ms moves the server clock two days ahead, so the trip lies one day in the
        // past and becomes ratable.
        Session.server.advanceClock(2 * 86400000L)
        try {
            val ratings = Robolectric.buildActivity(OpenRatings::class.java).setup().get()
            // Two rows are expected, one for each other member of the trip.
            Session.waitFor { ratings.findViewById<ListView>(R.id.listView)?.childCount == 2 }
            block(ratings.findViewById(R.id.listView), ben, cem)
        } finally {
            // The clock is set back in finally, so later tests see real time even if the block
            // fails.
            Session.server.advanceClock(-2 * 86400000L)
        }
    }

    @Test
    fun openRatingsTopOffersAFavouriteFlopAComplaintUntilNoneIsLeft() = openRatingsAfterATrip { list, ben, cem ->
        assertEquals("Ben Roth", list.getChildAt(0).findViewById<TextView>(R.id.username).text)

        // The first row is the creator; rating it top removes the row before the dialog is
        // answered, so the count drops to 1.
        list.getChildAt(0).findViewById<View>(R.id.buttonTop).performClick()
        Session.waitFor { list.adapter.count == 1 }
        // Confirming the dialog adds the creator as a favourite, which the favourites list then
        // shows as its only entry.
        click(DialogInterface.BUTTON_POSITIVE)
        Session.waitFor { ShadowToast.getTextOfLatestToast() == "Die Person wurde hinzugefügt." }
        assertEquals(listOf(ben), ApiManager.loadFavorites().blockingGet().map { it.id })

        // A flop on the remaining row empties the list and asks about a complaint.
        list.getChildAt(0).findViewById<View>(R.id.buttonFlop).performClick()
        Session.waitFor { list.adapter.count == 0 }
        assertEquals("Möchtest du dich über den Nutzer beschweren?", dialog().findViewById<TextView>(android.R.id.message)!!.text)
        click(DialogInterface.BUTTON_POSITIVE)
        // The profile intent must carry the second member's id; -1 is only the default for a
        // missing extra.
        assertEquals(cem, Session.started(ProfileActivity::class.java).getLongExtra("user_id", -1))

        // A new list screen with nothing left to rate shows a single TextView as its content; the
        // as? cast gives null while the layout differs, so waitFor keeps polling.
        val none = Robolectric.buildActivity(OpenRatings::class.java).setup().get()
        Session.waitFor { (none.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as? TextView)?.text == "Keine offenen Bewertungen." }
    }

    @Test
    fun openRatingsTwoQuickRatingsRemoveBothRatedRows() = openRatingsAfterATrip { list, _, cem ->
        // Both taps come before the first answer; the answer for Cem only after the first is handled.
        val held = CountDownLatch(1)
        // Every answer is a 200 whose two-byte body "{}" matches Content-Length 2; a request line
        // holding "/<id> " (the path ends in the second member's id) blocks until the latch opens.
        val ok = Session.gateway { line ->
            if ("/$cem " in line) held.await()
            "HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: 2\r\nConnection: close\r\n\r\n{}"
        }
        // Inside the block the legacy requests are answered by the gateway above.
        Session.legacyThrough(ok) {
            // Both taps happen before any answer arrives; the second row's answer is held back.
            list.getChildAt(0).findViewById<View>(R.id.buttonTop).performClick()
            list.getChildAt(1).findViewById<View>(R.id.buttonFlop).performClick()
            // Waits until the first answer has removed its row.
            Session.waitFor { list.adapter.count < 2 }
            // Only now is the held answer for the second member let through.
            held.countDown()
            // One dialog per rating; both are awaited before the count is checked.
            Session.waitFor { ShadowDialog.getShownDialogs().size == 2 }
        }
        // Both rated rows must be gone, not only the first one.
        assertEquals(0, list.adapter.count)
    }

    /** The first started service of the type; services that screens of earlier tests start can come before it. */
    private fun startedService(type: Class<*>) = shadowOf(app).allStartedServices.firstOrNull { it.component?.className == type.name }

    @Test
    fun ratingsThatArriveAfterTheListIsLeftAreDropped() {
        signIn("Anna", "Berg")
        // A host activity for the fragment; its own load is not what is checked here.
        val host = Robolectric.buildActivity(OpenRatings::class.java).setup().get()
        // The request is held; its answer, no open ratings, comes once the list is gone.
        val field = RestClient::class.java.getDeclaredField("client").apply { isAccessible = true }
        val client = field.get(null)
        val held = ArrayList<JsonHttpResponseHandler>()
        // The replacement client keeps each handler and sends nothing, so the fragment's request
        // stays unanswered until the test answers it.
        field.set(null, object : AsyncHttpClient() {
            override fun sendRequest(c: DefaultHttpClient, x: HttpContext, r: HttpUriRequest, type: String?,
                                     handler: ResponseHandlerInterface, context: Context?): RequestHandle {
                // The cast throws if the fragment uses any other kind of handler.
                held += handler as JsonHttpResponseHandler
                return RequestHandle(null)
            }
        })
        // Created while the swapped client is in place, so its request is captured.
        val ratings = RatingFragment.newInstance(1)
        try {
            // The finally block restores the real client even if the commit throws.
            host.supportFragmentManager.beginTransaction().add(ratings, "ratings").commitNow()
        } finally {
            field.set(null, client)
        }
        // The list view is kept before the fragment is removed, because afterwards ratings.view
        // can no longer reach it.
        val list = ratings.view!!.findViewById<ListView>(R.id.listView)
        // The fragment is removed before any answer has arrived.
        host.supportFragmentManager.beginTransaction().remove(ratings).commitNow()
        // single() requires exactly one captured request; it is answered with an empty array after
        // the fragment is gone.
        held.single().onSuccess(200, emptyArray(), JSONArray())
        // A null adapter shows that the late answer was not applied to the list.
        assertEquals(null, list.adapter)
    }

    @Test
    fun launchSendsThePushTokenAndATokenRefreshFetchesItAgain() {
        val anna = signIn("Anna", "Berg")
        // Launching the main screen starts the registration service, which is looked up next.
        Robolectric.buildActivity(MainActivity::class.java).setup()
        val registration = startedService(DbGCMRegistrationService::class.java)!!
        // handleIntent runs the registration on the test thread, with the intent the launch
        // started.
        Robolectric.buildIntentService(DbGCMRegistrationService::class.java, registration).create().handleIntent()
        // The server stores the token asynchronously, so the test waits until it appears for this
        // account.
        Session.waitFor { Session.server.notificationId(anna) != null }
        assertEquals(FirebaseInstanceId.getInstance().token, Session.server.notificationId(anna))

        // Clearing the started services ensures the check below sees only the service started by
        // the refresh.
        shadowOf(app).clearStartedServices()
        Robolectric.setupService(GcmInstanceIDListener::class.java).onTokenRefresh()
        assertTrue(startedService(DbGCMRegistrationService::class.java) != null)
    }

    @Test
    fun chatPushNotifiesPerGroupAndAnOpenChatShowsItAtOnce() {
        // Two groups, one and two days ahead, are created by the first account; the signed-in user
        // then joins only the first.
        signIn("Ben", "Roth")
        val first = group(Instant.now().plus(1, DAYS))
        val second = group(Instant.now().plus(2, DAYS))
        signIn("Anna", "Berg")
        ApiManager.joinGroup(first).blockingGet()

        // No task of the app runs, as when it is in the background.
        chatPush(first, 1, "Hallo zusammen")
        chatPush(second, 2, "Bis morgen")
        // The intents each notification would open, read from their content PendingIntents.
        val opens = notifications.map { shadowOf(it.contentIntent).savedIntent }
        // One notification per group, even for the group the user never joined.
        assertEquals(setOf(first.toString(), second.toString()), opens.map { it.getStringExtra("groupId") }.toSet())
        // Every notification has the sender's name as its title.
        assertEquals(listOf("Ben Roth"), notifications.map { it.extras.getString(Notification.EXTRA_TITLE) }.distinct())

        // Opens the chat exactly as tapping the first group's notification would.
        val chat = Robolectric.buildActivity(MessagesActivity::class.java, opens.first { it.getStringExtra("groupId") == first.toString() }).setup().get()
        Session.waitFor { chat.findViewById<ListView?>(R.id.listView)?.adapter != null }
        // With that chat open, only one notification is left.
        assertEquals(1, notifications.size)
        // Reports the chat as the top activity, so the next push for its group is treated as shown
        // on screen.
        inFront(MessagesActivity::class.java)
        chatPush(first, 3, "Bin am Gleis")
        idle()
        // Still one notification, so the push added none.
        assertEquals(1, notifications.size)
        val list = chat.findViewById<ListView>(R.id.listView)
        // The new message is the last item of the open chat's adapter.
        assertEquals("Bin am Gleis", (list.adapter.getItem(list.adapter.count - 1) as ModelMessage).message)
    }

    @Test
    fun memberJoinPushNotifiesAndRefreshesTheOpenGroup() {
        signIn("Ben", "Roth")
        val trip = group(Instant.now().plus(1, DAYS))
        signIn("Anna", "Berg")
        ApiManager.joinGroup(trip).blockingGet()
        // The older details screen, given the group id as a string extra.
        val details = Robolectric.buildActivity(GroupDetailsActivity::class.java,
                Intent().putExtra("groupId", "$trip")).setup().get()
        // null until the list and its adapter exist, so waitFor keeps polling.
        val members = { details.findViewById<ListView?>(R.id.listViewPeople)?.adapter?.count }
        // Two members: the creator and the signed-in user.
        Session.waitFor { members() == 2 }

        // A third account joins; the stored credentials are restored afterwards.
        asOther { ApiManager.joinGroup(trip).blockingGet() }
        push("type" to "GROUP_MEMBER_JOIN", "groupId" to "$trip")
        // The push alone makes the open screen reload to three members.
        Session.waitFor { members() == 3 }
        // single() requires exactly one notification.
        val notification = notifications.single()
        assertEquals("Neues Gruppenmitglied", notification.extras.getString(Notification.EXTRA_TEXT))
        val open = shadowOf(notification.contentIntent).savedIntent
        assertEquals(GroupDetailsActivity::class.java.name, open.component!!.className)
        assertEquals("$trip", open.getStringExtra("groupId"))

        // A member event of another group, before the first notification is tapped, opens its own group.
        val other = group(Instant.now().plus(2, DAYS))
        push("type" to "GROUP_MEMBER_LEAVE", "groupId" to "$other")
        // Each notification keeps its own group id, so the second did not overwrite the first
        // one's intent.
        assertEquals(setOf("$trip", "$other"), notifications.map { shadowOf(it.contentIntent).savedIntent.getStringExtra("groupId") }.toSet())
    }

    @Test
    fun notificationsSwitchedOffPostNothingAndKeepTheBroadcasts() {
        // commit() writes synchronously, so the setting is in place before the pushes arrive.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notifications_new_message", false).commit()
        val broadcasts = ArrayList<String?>()
        // Both broadcasts go into one list, so their order is checked as well.
        listen("de.caldavan.newmessagebroadcast", broadcasts, "text")
        listen("de.caldavan.groupmemberbroadcast", broadcasts, "groupId")
        // The main screen is on top, so no chat of group 7 is open.
        inFront(MainActivity::class.java)
        // Group 7 need not exist; only notifications and broadcasts are checked.
        chatPush(7, 1, "Hallo")
        push("type" to "GROUP_MEMBER_LEAVE", "groupId" to "7")
        idle()
        assertEquals(0, notifications.size)
        // No notification is posted, but both broadcasts still arrive, in the order of the pushes.
        assertEquals(listOf("Hallo", "7"), broadcasts)
    }

    @Test
    fun joiningAGroupThatLeavesSoonAsksForFeedbackAndNoLeadsToAMail() {
        signIn("Ben", "Roth")
        // A trip that leaves within one hour is what brings up the feedback prompt when joining.
        val trip = group(Instant.now().plus(1, HOURS))
        signIn("Anna", "Berg")
        val details = Robolectric.buildActivity(GroupDetailsActivity::class.java,
                Intent().putExtra("groupId", "$trip")).setup().get()
        Session.waitFor { details.findViewById<View?>(R.id.buttonEnterGroup) != null }
        details.findViewById<View>(R.id.buttonEnterGroup).performClick()
        // Waits until the prompt is shown as a support AlertDialog.
        Session.waitFor { ShadowDialog.getShownDialogs().any { it is AlertDialog } }

        // No to the first question, then yes in the dialog that follows, leads to a mail chooser.
        click(DialogInterface.BUTTON_NEGATIVE)
        click(DialogInterface.BUTTON_POSITIVE)
        val chooser = Session.started { it.action == Intent.ACTION_CHOOSER }
        // The subject is URL-encoded, with %20 for each space.
        assertEquals(Uri.parse("mailto:feedback@example.com?subject=Feedback%20zur%20App"),
                chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.data)
        // request() returns false afterwards, so the prompt is not asked again.
        assertFalse(Feedback(details).request())
    }

    @Test
    fun dueFeedbackAnnouncedByTheServiceAfterLaunchShowsOnMainAndYesOpensTheStore() {
        signIn("Anna", "Berg")
        // Stores a feedback time one hour from now, as an ISO instant string.
        Feedback(app).updateFeedbackTime(Instant.now().plus(1, HOURS).toString())
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // A lambda, so every call looks at the started services again.
        val start = { startedService(Feedback.Service::class.java) }
        // The launch must first start the feedback service.
        Session.waitFor { start() != null }
        // Turned, the screen is built anew; the one before is gone and asks no more.
        val before = main.get()
        main.recreate()
        // The launch also started the station loader, with a non-empty lastTrainStationUpdate
        // extra; !! throws if the extra is missing.
        assertTrue(shadowOf(app).allStartedServices.any {
            it.component?.className == StationLoaderService::class.java.name && it.getStringExtra("lastTrainStationUpdate")!!.isNotEmpty() })

        // The worker runs until an AlertDialog shows; the test does not wait for the work to end
        // on its own.
        runService(Feedback.Service::class.java, start()!!) { ShadowDialog.getShownDialogs().any { it is AlertDialog } }
        // Follows each dialog's chain of baseContext values until a non-wrapper is reached; none
        // of them may be the recreated, old activity.
        assertTrue(ShadowDialog.getShownDialogs().none { d -> generateSequence(d.context) { (it as? ContextWrapper)?.baseContext }.any { it === before } })
        // The service has stopped itself, so its intent appears as the next stopped service.
        assertEquals(Feedback.Service::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        // Two yes answers in a row lead to the store page.
        click(DialogInterface.BUTTON_POSITIVE)
        click(DialogInterface.BUTTON_POSITIVE)
        val store = Session.started { it.action == Intent.ACTION_VIEW }
        // The market URI names the app's own package.
        assertEquals(Uri.parse("market://details?id=de.caldavan.dbmitfahrer"), store.data)
    }

    @Test
    fun stationLoaderFillsTheSqliteTableOnlyWhenTheStoredVersionIsOlder() {
        val messages = ArrayList<String?>()
        // Collects the message extra of every broadcast the loader sends under its NAME action.
        listen(StationLoaderService.NAME, messages, "message")
        // until is always false, so only the end of the worker thread ends the wait; the list is
        // copied before the next run clears it.
        val load = { version: String ->
            messages.clear()
            // The work ends by itself, after a download as after a skipped update.
            runService(StationLoaderService::class.java, Intent().putExtra("lastTrainStationUpdate", version)) { false }
            messages.toList()
        }
        // A run that loads stations reports start and then done.
        val loaded = listOf(StationLoaderService.Messages.UPDATE_START, StationLoaderService.Messages.UPDATE_DONE)
        assertEquals(loaded, load("2019-03-01T10:00:00.000Z"))
        val stations = TrainStationDBHandler(app, app.getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, 0))
        // The import stored 20 stations.
        assertEquals(20, stations.allStations.size)
        // The search matches umlaut names written with ue, oe or a plain vowel,
        // case-insensitively, and puts Hbf first.
        assertEquals(listOf("München Hbf", "München Ost"), stations.selectByTrainStationName("Muenchen").map { it.stationName })
        assertEquals(listOf("Köln Hbf"), stations.selectByTrainStationName("koeln").map { it.stationName })
        assertEquals(listOf("Nürnberg Hbf"), stations.selectByTrainStationName("Nurn").map { it.stationName })

        // A version older than the stored one sends no message at all, so nothing is loaded.
        assertEquals(emptyList<String>(), load("2019-01-01T10:00:00.000Z"))
        // A newer version loads again.
        assertEquals(loaded, load("2019-06-01T10:00:00.000Z"))

        // An entry without a region fails the import: the stored stations stay, and the next run loads again.
        Session.server.setExtraStation(JsonObject().apply { addProperty("id", "8000001"); addProperty("name", "Aachen Hbf"); addProperty("active", true); addProperty("p", 10) })
        try {
            // The failed import reports start and then error.
            assertEquals(listOf(StationLoaderService.Messages.UPDATE_START, StationLoaderService.Messages.UPDATE_ERROR), load("2019-09-01T10:00:00.000Z"))
        } finally {
            // The extra entry is removed in finally, so a failure here does not affect later runs.
            Session.server.setExtraStation(null)
        }
        // The failed run left the earlier 20 stations in place.
        assertEquals(20, stations.allStations.size)
        // The same version as the failed run loads again, because the failure did not record that
        // version as loaded.
        assertEquals(loaded, load("2019-09-01T10:00:00.000Z"))
        // Destroyed, the services quit their worker threads.
        Session.waitFor { Thread.getAllStackTraces().keys.none { it.name == "IntentService[${StationLoaderService.TAG}]" } }
    }
}
