/*
 * Robolectric tests for the social features: a user's public profile and its friend button, the
 * friends list, the community tab with its location prompt, paging and new boards, and a board's
 * comment thread and report. Every test registers new accounts, and the account registered last is
 * the one the screens act for, so earlier accounts serve only as friends or authors. When content
 * must look older, the server clock is moved back for its creation and restored afterwards. A
 * final test checks the elapsed-time wording on its own.
 */
package de.caldavan.dbmitfahrer

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.FragmentStatePagerAdapter
import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import de.caldavan.dbmitfahrer.feature.community.CommunityPageFragment
import de.caldavan.dbmitfahrer.feature.community.CommunityPresenter
import de.caldavan.dbmitfahrer.feature.community.create.CreateBoardActivity
import de.caldavan.dbmitfahrer.feature.community.details.BoardDetailsActivity
import de.caldavan.dbmitfahrer.feature.community.report.ReportBoardActivity
import de.caldavan.dbmitfahrer.feature.friends.FriendsListActivity
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.feature.publicprofile.ProfileActivity
import de.caldavan.dbmitfahrer.feature.settings.UserSettingsActivity
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.legacy.Helpers.DateTimeTools
import de.caldavan.dbmitfahrer.model.PostBody
import de.caldavan.dbmitfahrer.util.ElapsedTimeHelper
import org.joda.time.DateTime
import org.joda.time.Period
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class SocialTest {
    /**
     * The application context used to build intents and to reach system services.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Session.reset()

    /** The backend stand-in lives as long as the test JVM, so every account gets a new address. */
    private fun signIn(firstName: String, lastName: String) =
            Session.signIn("${firstName.lowercase()}.${System.nanoTime()}@example.de", firstName, lastName)

    /**
     * Returns null while that row is not yet bound, so callers poll it in Session.waitFor until it
     * shows the expected text.
     */
    private fun RecyclerView.row(position: Int, id: Int) =
            findViewHolderForAdapterPosition(position)?.itemView?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun profileShowsTheUserAddsAndRemovesTheFriendAndHasNoActionOnTheOwnProfile() {
        // The second account signs in last, so the profile is viewed as that account.
        val ben = signIn("Ben", "Roth")
        val me = signIn("Anna", "Berg")
        val profile = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.newIntent(app, ben)).setup().get()
        val action = profile.findViewById<Button>(R.id.btn_action)
        Session.waitFor { profile.findViewById<TextView>(R.id.tv_name).text == "Ben Roth" }
        assertEquals("0 Fahrten", profile.findViewById<TextView>(R.id.tv_rides_count).text)
        // The "since" line shows the first four characters of the user's createdAt value.
        assertEquals("Dabei seit " + ApiManager.loadUser(ben).blockingGet().createdAt!!.take(4),
                profile.findViewById<TextView>(R.id.tv_since).text)
        assertNotNull(profile.findViewById<ImageView>(R.id.img_avatar).drawable)
        assertEquals(View.VISIBLE, action.visibility)

        action.performClick()
        // Adding the friend flips the label, and the favorites list must then hold exactly that
        // user.
        Session.waitFor { action.text == "Freund entfernen" }
        assertEquals(listOf(ben), ApiManager.loadFavorites().blockingGet().map { it.id })
        action.performClick()
        Session.waitFor { ApiManager.loadFavorites().blockingGet().isEmpty() }
        Session.waitFor { action.text == "Als Freund hinzufügen" }

        // On the user's own profile the action button must be hidden.
        val own = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.newIntent(app, me)).setup().get()
        Session.waitFor { own.findViewById<TextView>(R.id.tv_name).text == "Anna Berg" }
        assertEquals(View.GONE, own.findViewById<View>(R.id.btn_action).visibility)
    }

    @Test
    fun friendsFromSettingsShowTheEmptyStateOrTheFriendsAndOpenTheProfile() {
        val ben = signIn("Ben", "Roth")
        signIn("Anna", "Berg")
        val settings = Robolectric.buildActivity(UserSettingsActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.friends_wrapper).performClick()
        val toFriends = Session.started(FriendsListActivity::class.java)
        // The same intent is reused to build the list again after the friend is added, because a
        // new activity loads the list again.
        val empty = Robolectric.buildActivity(FriendsListActivity::class.java, toFriends).setup().get()
        Session.waitFor { empty.findViewById<View>(R.id.empty_state).visibility == View.VISIBLE }

        ApiManager.addNewFavorite(ben).blockingGet()
        val friends = Robolectric.buildActivity(FriendsListActivity::class.java, toFriends).setup().get()
        val list = friends.findViewById<RecyclerView>(R.id.rv_friends)
        Session.waitFor { list.row(0, R.id.tv_name) == "Ben Roth" }
        assertEquals(View.GONE, friends.findViewById<View>(R.id.empty_state).visibility)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // A tapped row must open the profile with the "user_id" extra set to that friend.
        assertEquals(ben, Session.started(ProfileActivity::class.java).getLongExtra("user_id", -1))
    }

    @Test
    fun communityTabAsksForTheLocationPagesNearbyBoardsShowsMineAndAddsABoard() {
        signIn("Ben", "Roth")
        // Creates 21 boards near one point, with longitudes 0.001 apart. That is one more than the
        // page size of 20 used below, so a second page is needed.
        val near = (0..20).map { ApiManager.createBoard(PostBody(53.55, 9.99 + it / 1000.0, "Beitrag $it")).blockingGet().id }
        signIn("Anna", "Berg")
        // A board by the second user far from that point, which should appear under "mine".
        ApiManager.createBoard(PostBody(48.14, 11.58, "Annas Beitrag")).blockingGet()
        // GPS is on, and its last known fix is the point of the first board.
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).apply {
            setProviderEnabled(LocationManager.GPS_PROVIDER, true)
            setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 53.55; longitude = 9.99; time = System.currentTimeMillis()
            })
        }
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_community
        // Choosing the tab first shows a dialog explaining the location request.
        Session.waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val pages = main.findViewById<ViewPager>(R.id.tabs_pager).adapter as FragmentStatePagerAdapter
        val nearbyPage = pages.getItem(0).view!!
        val nearby = nearbyPage.findViewById<RecyclerView>(R.id.rv_boards)
        val mine = pages.getItem(1).view!!.findViewById<RecyclerView>(R.id.rv_boards)
        Session.waitFor { mine.row(0, R.id.tv_post) == "Annas Beitrag" }
        // No location may be read yet: nearby stays empty until the explanation is confirmed.
        assertEquals(View.VISIBLE, nearbyPage.findViewById<View>(R.id.empty_state).visibility)
        // Loading nearby boards with no location must leave the progress bar hidden.
        CommunityPresenter().apply { attachView(pages.getItem(0) as CommunityPageFragment) }.loadNearbyBoards(null, 1, 20)
        assertEquals(View.GONE, nearbyPage.findViewById<View>(R.id.progress_bar).visibility)

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Session.waitFor { shadowOf(main).lastRequestedPermission != null }
        val request = shadowOf(main).lastRequestedPermission
        // Robolectric does not answer permission requests, so the test grants the permissions and
        // delivers the result itself.
        shadowOf(app).grantPermissions(*request.requestedPermissions)
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // The first page holds 20 boards; scrolling to row 19 must load the 21st.
        Session.waitFor { nearby.adapter?.itemCount == 20 }
        assertEquals("Beitrag 0", nearby.row(0, R.id.tv_post))
        nearby.scrollToPosition(19)
        Session.waitFor { nearby.adapter?.itemCount == 21 }
        nearby.scrollToPosition(20)
        Session.waitFor { nearby.row(20, R.id.tv_post) == "Beitrag 20" }
        nearby.findViewHolderForAdapterPosition(20)!!.itemView.performClick()
        // The tapped row must open the details screen with that board's id.
        assertEquals(near[20], Session.started(BoardDetailsActivity::class.java).getLongExtra("board_id", -1))

        nearbyPage.findViewById<View>(R.id.fab_add).performClick()
        val create = Robolectric.buildActivity(CreateBoardActivity::class.java, Session.started(CreateBoardActivity::class.java)).setup().get()
        create.findViewById<EditText>(R.id.et_text).setText("Wer fährt mit nach Hamburg?")
        shadowOf(create).clickMenuItem(R.id.action_done)
        Session.waitFor { create.isFinishing }
        // Pausing and resuming reloads the "mine" page, and the new board must then appear in row
        // 0.
        controller.pause().resume()
        Session.waitFor { mine.row(0, R.id.tv_post) == "Wer fährt mit nach Hamburg?" }

        // The pages belong to the tab, so they go when another tab is chosen.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.action_search
        // Lets the pending fragment transactions run before the fragments are inspected.
        Session.idle()
        assertEquals(listOf<Any>(), main.supportFragmentManager.fragments.filterIsInstance<CommunityPageFragment>())
    }

    @Test
    fun boardShowsCommentsWithElapsedTimesTakesACommentAndIsReported() {
        signIn("Ben", "Roth")
        // 84 hours is three and a half days, and it is expected to be shown as "vor 3 Tagen".
        val days = 84L * 3600 * 1000
        Session.server.advanceClock(-days)
        val board = try {
            ApiManager.createBoard(PostBody(50.94, 6.96, "Wer fährt mit?")).blockingGet().id!!.also {
                ApiManager.sendPost(it, "Ich vielleicht").blockingGet()
            }
        } finally {
            // Restores the clock even if the creation fails.
            Session.server.advanceClock(days)
        }
        signIn("Anna", "Berg")
        val details = Robolectric.buildActivity(BoardDetailsActivity::class.java,
                BoardDetailsActivity.newIntent(app, board, null)).setup().get()
        val thread = details.findViewById<RecyclerView>(R.id.rv_thread)
        Session.waitFor { thread.row(1, R.id.tv_post) == "Ich vielleicht" }
        assertEquals("Wer fährt mit?", thread.row(0, R.id.tv_post))
        assertEquals("vor 3 Tagen", thread.row(0, R.id.tv_elapsed_time))
        assertEquals("vor 3 Tagen", thread.row(1, R.id.tv_elapsed_time))

        details.findViewById<EditText>(R.id.et_comment).setText("Ich komme mit")
        details.findViewById<View>(R.id.img_send).performClick()
        // Sending a comment must close the soft keyboard.
        assertFalse(shadowOf(app.getSystemService(InputMethodManager::class.java)).isSoftInputVisible)
        Session.waitFor { thread.row(2, R.id.tv_post) == "Ich komme mit" }
        assertEquals("Anna Berg", thread.row(2, R.id.tv_user_name))
        // A comment just written must be labeled "Heute".
        assertEquals("Heute", thread.row(2, R.id.tv_elapsed_time))

        shadowOf(details).clickMenuItem(R.id.action_report)
        val report = Robolectric.buildActivity(ReportBoardActivity::class.java, Session.started(ReportBoardActivity::class.java)).setup().get()
        report.findViewById<EditText>(R.id.et_text).setText("Werbung")
        shadowOf(report).clickMenuItem(R.id.action_done)
        // The report screen closes itself after it is sent.
        Session.waitFor { report.isFinishing }
    }

    @Test
    fun elapsedTimesNameTheirUnit() {
        val app = RuntimeEnvironment.getApplication()
        // Each period is stretched by one extra minute so that it lies just past its boundary. For
        // example, 3 days and 1 minute must read "vor 3 Tagen".
        val ago = { period: Period -> ElapsedTimeHelper.calculateElapsedTime(app, DateTimeTools.toUtcIso(DateTime.now().minus(period).minusMinutes(1))) }
        assertEquals(listOf("vor 3 Tagen", "vor 2 Wochen", "vor 3 Monaten", "vor 2 Jahren"),
                listOf(Period.days(3), Period.weeks(2), Period.months(3), Period.years(2)).map(ago))
    }
}
