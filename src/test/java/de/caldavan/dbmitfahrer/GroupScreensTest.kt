/*
 * Drives the group screens, the newer group screen and the older details screen, along with the
 * chat and sharing, through real requests to the server Session provides. Helpers start activities
 * with Robolectric, find views by id or by shown text, answer dialogs of either AlertDialog kind
 * and lay out the window so RecyclerView rows exist. Each test starts from Session.reset, signs in
 * one or more accounts, creates groups with newGroup and polls with Session.waitFor for
 * asynchronous results; tests that move the server clock or cause an outage undo it before they
 * end.
 */
package de.caldavan.dbmitfahrer

import android.app.Activity
import android.app.AlertDialog as PlainDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.v7.app.AlertDialog as SupportDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import android.widget.SeekBar
import android.widget.TextView
import com.loopj.android.http.JsonHttpResponseHandler
import com.loopj.android.http.RequestParams
import de.caldavan.dbmitfahrer.Session.idle
import de.caldavan.dbmitfahrer.Session.texts
import de.caldavan.dbmitfahrer.feature.group.GroupActivity
import de.caldavan.dbmitfahrer.feature.group.edit.EditGroupDetailsActivity
import de.caldavan.dbmitfahrer.feature.publicprofile.ProfileActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.PriceFormatter
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClientSync
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.GroupDetailsActivity
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.MessagesActivity
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.ShareActivity
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import java.time.LocalDate
import java.time.ZoneOffset
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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

/** J14-J17: the group screens, the chat and sharing, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class GroupScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Three days after today in UTC; newGroup dates its groups relative to this day.
     */
    private val day: LocalDate = LocalDate.now(ZoneOffset.UTC).plusDays(3)

    @Before
    fun setUp() = Session.reset()

    /** A group München Hbf → Augsburg Hbf that the signed-in user creates; 0 days: today. */
    private fun newGroup(days: Long = 3): Long = ApiManager.addTravelInterest(day.plusDays(days - 3).toString(),
            "10:00", "8000261", "8000013", true).blockingGet().id!!

    /**
     * setup() runs the activity through creation to a resumed, visible state.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).setup().get()

    private fun group(id: Long) = start(GroupActivity::class.java, GroupActivity.newIntent(app, id))

    /**
     * The older screen takes the id as a string extra.
     */
    private fun legacy(id: Long) = start(GroupDetailsActivity::class.java,
            Intent(app, GroupDetailsActivity::class.java).putExtra("groupId", "$id"))

    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * False both when the view is missing and when it is not VISIBLE.
     */
    private fun Activity.shows(id: Int) = findViewById<View>(id)?.visibility == View.VISIBLE

    /**
     * Measures and lays out the window exactly 1080 × 4000 px, so RecyclerViews create their rows
     * and getChildAt finds them.
     */
    private fun Activity.layout() = window.decorView.run {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
    }

    /** Answers the latest dialog with its positive button. */
    private fun yes() = when (val d = ShadowDialog.getLatestDialog()) {
        is PlainDialog -> d.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        else -> (d as SupportDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * The members-left text is filled once the group has loaded.
     */
    private fun loaded(a: Activity) = Session.waitFor { a.v<TextView>(R.id.tv_members_left).text.isNotEmpty() }

    /** The view showing this text, as a user finds a button without an id. */
    private fun View.withText(t: String): View? = when {
        // Depth-first search in child order; the first match is returned.
        this is TextView && text == t -> this
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).withText(t) }
        else -> null
    }

    /**
     * Throws a NullPointerException if no view shows the text.
     */
    private fun Activity.click(t: String) = window.decorView.withText(t)!!.performClick()

    /** Taps the item of the latest list dialog (the "More…" sheet). */
    private fun pick(t: String) = (ShadowDialog.getLatestDialog() as SupportDialog).listView.run {
        // Finds the index of the first item equal to t; first throws if there is none.
        performItemClick(null, (0 until adapter.count).first { adapter.getItem(it) == t }, 0)
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()

    @Test
    fun joiningShowsTheMemberWhoAddsACompanionAndOpensAProfile() {
        // The owner's id, expected later in the profile intent.
        val owner = Session.signIn("otto14@gruppe.example", "Otto", "Ost")
        val id = newGroup()
        Session.signIn("anna14@gruppe.example")
        val a = group(id)
        // Before joining, the join button shows and the chat fab does not.
        Session.waitFor { a.shows(R.id.btn_join) }
        assertFalse(a.shows(R.id.fab))
        a.v<View>(R.id.btn_join).performClick()
        Session.waitFor { a.shows(R.id.fab) }
        // Lays out so the members RecyclerView has its rows.
        a.layout()
        assertEquals(listOf("Zeit noch offen"), texts(a.v(R.id.header_container)))
        assertEquals("Bayern-Ticket", a.v<TextView>(R.id.tv_buyer_name).text)
        assertEquals("Noch 3 Plätze frei", a.v<TextView>(R.id.tv_members_left).text)

        val members = a.v<RecyclerView>(R.id.rv_members)
        // Row 2 holds the name field and add button for a companion.
        members.getChildAt(2).findViewById<EditText>(R.id.et_member_name).setText("Paul")
        members.getChildAt(2).findViewById<View>(R.id.img_add_member).performClick()
        // Adding the companion brings the adapter to four items.
        Session.waitFor { members.adapter!!.itemCount == 4 }
        a.layout()
        assertEquals(listOf("Zeit noch offen"), texts(a.v(R.id.header_container)))
        assertEquals(listOf("Otto Ost", "Anna Berg", "Paul"), (0..2).flatMap { texts(members.getChildAt(it)) })
        assertEquals("Noch 2 Plätze frei", a.v<TextView>(R.id.tv_members_left).text)
        // The companion has no account, so tapping it shows a toast instead of opening a profile.
        members.getChildAt(2).performClick()
        assertEquals(app.getString(R.string.user_in_not_registered), toast())
        members.getChildAt(0).performClick()
        assertEquals(owner, Session.started(ProfileActivity::class.java).getLongExtra("user_id", -1))
    }

    @Test
    fun aChosenConnectionBecomesTheGroupTimeAndAPastDayIsRefused() {
        Session.signIn("anna14t@gruppe.example")
        val a = group(newGroup())
        loaded(a)
        // The server's clock: the group's day at 09:30, so the 08:10 and 09:10 trains are gone.
        val shift = day.atTime(9, 30).toInstant(ZoneOffset.UTC).toEpochMilli() - System.currentTimeMillis()
        val bar = { a.v<SeekBar>(R.id.seek_bar) }
        val release = { shadowOf(bar()).onSeekBarChangeListener.onStopTrackingTouch(bar()) }
        var chosen = listOf<String>()
        try {
            // Adds one more day, so the server's time is 09:30 on the day after the group and the
            // group's day is already past.
            Session.server.advanceClock(shift + 24 * 3600 * 1000)
            // Opens the time chooser from the menu; idle lets it appear before the seek bar is
            // used.
            shadowOf(a).clickMenuItem(R.id.action_choose_time)
            idle()
            bar().progress = 10 * 60
            // Calls the listener as if the finger were lifted, which starts the search.
            release()
            Session.waitFor { toast() != null }
            assertEquals(app.getString(R.string.outdated_search), toast())
            // A session that has ended on the server: the error shows and the progress goes.
            val token = SharedPrefsManager.userAuthToken
            // A token the server rejects, so the search fails with 401.
            SharedPrefsManager.userAuthToken = "abgelaufen"
            try {
                release()
                // The finally block restores the real token even if the wait fails.
                Session.waitFor { toast().startsWith("HTTP 401") }
            } finally {
                SharedPrefsManager.userAuthToken = token
            }
            // The progress bar in the chooser is gone after the error.
            assertEquals(View.GONE, a.v<View>(R.id.fragment_container).findViewById<View>(R.id.progress_bar).visibility)
            // A gateway's page in place of the error object.
            Session.server.setOutage(502)
            release()
            Session.waitFor { toast() == "HTTP 502 Bad Gateway" }
            Session.server.setOutage(null)

            // Back one day: the server's time is now 09:30 on the group's day.
            Session.server.advanceClock(-24 * 3600 * 1000)
            release()
            val rows = a.v<RecyclerView>(R.id.rv_time)
            Session.waitFor { rows.adapter!!.itemCount == 4 }
            a.layout()
            // The first two connections have already left and show the error label; the later two
            // do not.
            assertEquals(listOf(true, true, false, false), (0..3).map { rows.getChildAt(it).findViewById<View>(R.id.tvErrorConnection).visibility == View.VISIBLE })
            // The first three texts of the third row; the first and the third are later expected
            // as start and end time.
            chosen = texts(rows.getChildAt(2)).take(3)
            rows.getChildAt(2).performClick()
            // Confirms taking this connection as the group's time.
            yes()
            Session.waitFor { a.findViewById<View>(R.id.tv_price) != null }
        } finally {
            // Puts the clock back even when an assertion fails.
            Session.server.advanceClock(-shift)
        }
        a.layout()
        assertEquals(chosen[0], a.v<TextView>(R.id.tv_start_time).text)
        assertEquals(chosen[2], a.v<TextView>(R.id.tv_end_time).text)
        assertEquals(listOf("München Hbf", "Augsburg Hbf"), listOf(a.v<TextView>(R.id.tv_start_station).text, a.v<TextView>(R.id.tv_end_station).text))
        assertTrue(a.v<TextView>(R.id.tv_start_track).text.startsWith("Gleis "))
        assertEquals(String.format("%.2f €", 25.0), a.v<TextView>(R.id.tv_price).text)
    }

    @Test
    fun theEditedHintKeepsTheTicketAndAPickedTicketReachesTheGroup() {
        Session.signIn("anna14e@gruppe.example")
        val id = newGroup()
        val a = group(id)
        loaded(a)
        // Opens the edit screen from the result request, applies the change, saves with Done and
        // hands its result back to the group screen.
        fun edit(change: EditGroupDetailsActivity.(RecyclerView) -> Unit) {
            a.v<View>(R.id.ic_edit).performClick()
            val request = shadowOf(a).nextStartedActivityForResult
            val edit = start(EditGroupDetailsActivity::class.java, request.intent)
            val tickets = edit.v<RecyclerView>(R.id.rv_tickets)
            Session.waitFor { tickets.adapter != null }
            edit.change(tickets)
            shadowOf(edit).clickMenuItem(R.id.action_done)
            // Done must finish the edit screen before its result is passed back.
            assertTrue(edit.isFinishing)
            idle()
            shadowOf(a).receiveResult(request.intent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        }
        fun row(tickets: RecyclerView, i: Int) = tickets.findViewHolderForAdapterPosition(i)!!.itemView as TextView

        // Changing only the hint must leave the ticket as it was.
        edit { v<EditText>(R.id.et_group_details).setText("Am Kiosk") }
        Session.waitFor { ApiManager.loadGroup(id).blockingGet().meetingHint == "Am Kiosk" }
        assertEquals("Bayern-Ticket", ApiManager.loadGroup(id).blockingGet().ticketName)
        assertEquals("Am Kiosk", a.v<TextView>(R.id.tv_details).text)
        assertEquals("Bayern-Ticket", a.v<TextView>(R.id.tv_buyer_name).text)

        edit { tickets ->
            v<View>(R.id.img_arrow).performClick()
            layout()
            // The first row shows the selection, then come the tickets of the trip.
            (1 until tickets.adapter!!.itemCount).map { row(tickets, it) }.first { it.text == "Bayern-Ticket" }.performClick()
            layout()
            // The selection row still shows the same ticket.
            assertEquals("Bayern-Ticket", row(tickets, 0).text)
            v<View>(R.id.img_arrow).performClick()
            layout()
            assertEquals("Quer-durchs-Land-Ticket", row(tickets, 1).text)
            // The second row, after reopening, is the other ticket; picking it changes the group's
            // ticket.
            row(tickets, 1).performClick()
        }
        Session.waitFor { ApiManager.loadGroup(id).blockingGet().ticketName == "Quer-durchs-Land-Ticket" }
        assertEquals("Quer-durchs-Land-Ticket", a.v<TextView>(R.id.tv_buyer_name).text)

        // No ticket for the trip: an empty list, no info icon.
        a.v<View>(R.id.ic_edit).performClick()
        val none = start(EditGroupDetailsActivity::class.java, shadowOf(a).nextStartedActivityForResult.intent)
        // Fills the screen's list directly with no tickets.
        none.showTickets(emptyList())
        assertEquals(0, none.v<RecyclerView>(R.id.rv_tickets).adapter!!.itemCount)
        // With no ticket the info icon is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, none.v<View>(R.id.ticketInfo).visibility)
    }

    @Test
    fun leavingClosesTheScreenButOnTheDayOfTheTripShowsTheFairnessMessage() {
        Session.signIn("anna14l@gruppe.example")
        // A group leaving today; leaving it shows the fairness toast and keeps the screen open.
        val today = group(newGroup(0))
        loaded(today)
        today.v<View>(R.id.tv_leave).performClick()
        Session.waitFor { toast() != null }
        assertEquals("Bitte sei fair und sage kurzfristig nicht ab", toast())
        assertFalse(today.isFinishing)
        val later = group(newGroup())
        loaded(later)
        later.v<View>(R.id.tv_leave).performClick()
        // Leaving a later group closes the screen.
        Session.waitFor { later.isFinishing }
    }

    @Test
    fun theSharedLinkNamesTheStationsAndOpensTheGroup() {
        Session.signIn("anna16@gruppe.example")
        val id = newGroup()
        val a = group(id)
        loaded(a)
        a.v<View>(R.id.tv_share).performClick()
        // Starts ShareActivity with the intent the share button started.
        start(ShareActivity::class.java, Session.started(ShareActivity::class.java))
        // The shared text is the EXTRA_TEXT of the intent wrapped in the chooser.
        val text = Session.started { it.action == Intent.ACTION_CHOOSER }.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertEquals("Fahr mit mir von München Hbf nach Augsburg Hbf: https://rideshare-app.example/v2/share/groups/$id", text)
        // The link is everything after the first ": ".
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(text.substringAfter(": ")))
        // The manifest's intent filters decide which activity opens the link.
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        val opened = start(GroupDetailsActivity::class.java, link.setClassName(app, target))
        Session.waitFor { opened.findViewById<TextView>(R.id.label_source1)?.text == "München Hbf" }
    }

    @Test
    fun theChatShowsMergedRunsOwnMessagesOnTheRightAndSends() {
        Session.signIn("bea15@gruppe.example", "Bea", "Bach")
        val g = group(newGroup())
        loaded(g)
        // The fab starts the chat; its intent is reused for every chat instance below.
        g.v<View>(R.id.fab).performClick()
        val toChat = Session.started(MessagesActivity::class.java)
        // Each call starts a new chat instance and waits until its list has an adapter.
        fun chat(): MessagesActivity = start(MessagesActivity::class.java, toChat).also { c ->
            Session.waitFor { c.findViewById<ListView>(R.id.listView)?.adapter != null }
        }
        fun MessagesActivity.send(text: String) {
            v<EditText>(R.id.msgTextField).setText(text)
            click("Senden")
        }
        val bea = chat()
        // The share button stays hidden on this chat.
        assertFalse(bea.shows(R.id.shareButton))
        bea.send("Hallo zusammen")
        // An empty field means the send went through.
        Session.waitFor { bea.v<EditText>(R.id.msgTextField).text.isEmpty() }
        bea.send("Wer kommt mit?")
        Session.waitFor { bea.v<EditText>(R.id.msgTextField).text.isEmpty() }
        // An HTML error page in place of the answer leaves the button for another try.
        Session.server.setOutage(502)
        bea.send("Noch jemand?")
        Session.waitFor { bea.window.decorView.withText("Senden")!!.isEnabled }
        Session.server.setOutage(null)

        // The also block signs in the second account while the argument is evaluated, so the join
        // runs as that account.
        ApiManager.joinGroup(toChat.getStringExtra("groupId")!!.toLong().also { Session.signIn("anna15@gruppe.example") }).blockingGet()
        val anna = chat()
        val list = anna.v<ListView>(R.id.listView)
        // Builds a fresh row view for position i through the adapter.
        fun row(i: Int) = list.adapter.getView(i, null, list)
        // Both sent messages from one sender form a single row; the failed third is not there.
        assertEquals(1, list.adapter.count)
        val name = row(0).findViewById<TextView>(R.id.msgUsername)
        assertEquals("Bea Bach", name.text)
        // The name colour comes from the chat's usernameColors map.
        assertEquals(anna.usernameColors["Bea Bach"], name.currentTextColor)
        assertEquals("Hallo zusammen\nWer kommt mit?", row(0).findViewById<TextView>(R.id.msgMessage).text)
        // A one-character message is refused with a toast.
        anna.send("x")
        assertEquals("Nachricht zu kurz!", toast())
        anna.send("Bin dabei")
        Session.waitFor { list.adapter.count == 2 }
        // The user's own message has no username view.
        assertNull(row(1).findViewById<View>(R.id.msgUsername))
        assertEquals("Bin dabei", row(1).findViewById<TextView>(R.id.msgMessage).text)
    }

    @Test
    fun theOlderGroupScreenShowsTheGroupJoinsAndLeavesAndOpensChatAndShare() {
        val olaf = Session.signIn("olaf17@gruppe.example", "Olaf", "Nord")
        val id = newGroup()
        Session.signIn("anna17@gruppe.example")
        // A synchronous rating of the owner by the second account; the owner's row then shows
        // 100%.
        RestClientSync.post("app/ratings/$olaf", RequestParams("rating", "1"), JsonHttpResponseHandler(), SharedPrefsManager.userAuthToken)
        val a = legacy(id)
        Session.waitFor { a.shows(R.id.layoutEnterGroup) }
        assertEquals(listOf("München Hbf", "Augsburg Hbf"), listOf(a.v<TextView>(R.id.label_source1).text, a.v<TextView>(R.id.label_destination1).text))
        val people = a.v<ListView>(R.id.listViewPeople)
        // The owner's row shows the name with a trailing period and the rating.
        assertEquals(listOf("Olaf Nord.", "100%"), texts(people.getChildAt(0)))
        assertEquals(PriceFormatter.formatDefault(25.0) + " / Pers.", a.v<TextView>(R.id.textViewTicket2).text)

        a.v<View>(R.id.buttonEnterGroup).performClick()
        Session.waitFor { a.shows(R.id.layoutMultiActions) }
        assertEquals("Du bist der Gruppe beigetreten.", toast())
        assertEquals(2, people.adapter.count)
        // After joining, the price per person changes from the one-member figure.
        assertEquals(PriceFormatter.formatDefault(16.5) + " / Pers.", a.v<TextView>(R.id.textViewTicket2).text)
        a.click("Chat")
        // The chat intent carries the group id as a string.
        assertEquals("$id", Session.started(MessagesActivity::class.java).getStringExtra("groupId"))
        assertTrue(a.shows(R.id.shareButton))
        a.v<View>(R.id.shareButton).performClick()
        assertEquals("München Hbf", Session.started(ShareActivity::class.java).getStringExtra("origin"))

        a.v<View>(R.id.buttonMoreActionsDetails).performClick()
        // Leaving from the More sheet brings back the join layout.
        pick("Gruppe verlassen")
        Session.waitFor { a.shows(R.id.layoutEnterGroup) }
        assertEquals("Die Gruppe wurde verlassen.", toast())
    }

    @Test
    fun theOlderGroupScreenAddsAndRemovesOwnGuestsRemovesAFavouriteAndShowsTheTicket() {
        val olaf = Session.signIn("olaf17g@gruppe.example", "Olaf", "Nord")
        val id = newGroup()
        Session.signIn("anna17g@gruppe.example")
        // Already a member, with the owner as a favourite, so the screen opens with member actions
        // and a filled star.
        ApiManager.joinGroup(id).blockingGet()
        ApiManager.addNewFavorite(olaf).blockingGet()
        val a = legacy(id)
        Session.waitFor { a.shows(R.id.layoutMultiActions) }
        val people = a.v<ListView>(R.id.listViewPeople)

        a.v<View>(R.id.buttonMoreActionsDetails).performClick()
        pick("Person hinzufügen")
        // The name goes into the input of the add-person dialog.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.editTextDialogUserInput).setText("Paul")
        yes()
        Session.waitFor { people.adapter.count == 3 }
        assertEquals("Die Person wurde hinzugefügt.", toast())
        // Long-clicking position 2, the new guest, with no view passed.
        people.onItemLongClickListener.onItemLongClick(people, null, 2, 0)
        yes()
        Session.waitFor { people.adapter.count == 2 }
        assertEquals("Die Person wurde entfernt.", toast())

        val star = people.getChildAt(0).findViewById<View>(R.id.buttonStarFull)
        assertEquals(View.VISIBLE, star.visibility)
        star.performClick()
        yes()
        // Removing the favourite hides the star on the shown row.
        Session.waitFor { star.visibility == View.GONE }
        assertTrue(ApiManager.loadFavorites().blockingGet().isEmpty())
        // A freshly built row shows no star either.
        assertEquals(View.GONE, people.adapter.getView(0, null, people).findViewById<View>(R.id.buttonStarFull).visibility)

        // The ticket label's parent is the view that opens the ticket dialog.
        a.v<View>(R.id.textViewTicket1).let { it.parent as View }.performClick()
        val info = ShadowDialog.getLatestDialog() as SupportDialog
        assertTrue(info.window.decorView.withText("Bayern-Ticket") != null)
        assertTrue(info.findViewById<TextView>(android.R.id.message)!!.text.contains("Jeder Mitfahrer: " + PriceFormatter.formatDefault(8.0) + " (max. 4)"))
    }

    @Test
    fun theOlderGroupScreenShowsAMissingGroupAndOffersARetryWithoutConnection() {
        Session.signIn("anna17e@gruppe.example")
        // No group has this id, so the screen shows that the group no longer exists.
        val gone = legacy(999999)
        Session.waitFor { gone.window.decorView.withText("Diese Gruppe existiert nicht mehr.") != null }

        // No server to reach.
        val a = Session.legacyThrough(Session.closedPort()) {
            legacy(newGroup()).also { a -> Session.waitFor { a.findViewById<View>(R.id.loadAgainButton) != null } }
        }
        // The retry happens after the block, with the normal connection, so the group loads.
        a.v<View>(R.id.loadAgainButton).performClick()
        Session.waitFor { a.findViewById<TextView>(R.id.label_source1)?.text == "München Hbf" }
    }
}
