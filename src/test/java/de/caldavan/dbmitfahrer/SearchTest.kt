/*
 * Drives MainActivity under Robolectric through the search flow: station suggestions, swapping,
 * the radius and date dialogs, the calendar screen with its day strip and week arrows, creating
 * groups, the list of own groups and the bottom navigation. Each test signs in a fresh account
 * through Session, builds the activity with start(), then acts through small helpers that click
 * views and run the main looper so posted work lands before the assertions. Backend data a screen
 * must find is created with plan() through ApiManager before start(). Loaded content arrives
 * asynchronously, so assertions on it are guarded by Session.waitFor.
 */
package de.caldavan.dbmitfahrer

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import de.caldavan.dbmitfahrer.Session.idle
import de.caldavan.dbmitfahrer.Session.texts
import de.caldavan.dbmitfahrer.feature.community.CommunityTabsFragment
import de.caldavan.dbmitfahrer.feature.group.GroupActivity
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.feature.search.CalendarFragment
import de.caldavan.dbmitfahrer.feature.search.home.SearchHomeFragment
import de.caldavan.dbmitfahrer.feature.settings.UserSettingsActivity
import de.caldavan.dbmitfahrer.manager.ApiManager
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAdjusters
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J10-J13 from MainActivity against the backend stand-in; each test uses its own stations, as the backend lives on. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /**
     * with(DayOfWeek.MONDAY) moves to the Monday of the current Monday-to-Sunday week, so adding a
     * week always gives a future Monday; on a Wednesday the 10th it goes back to the 8th and then
     * to the 15th, and on a Sunday the 14th it gives the 15th, the next day.
     */
    private val nextMonday = LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(1)
    /**
     * The pattern the screen shows dates in; every tv_calendar and tv_date assertion compares
     * against it.
     */
    private val dotted = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    /**
     * Set only by start(); the view helpers fail with an uninitialized-property error if a test
     * uses them before calling it.
     */
    private lateinit var main: MainActivity

    /**
     * Runs before each test so outages, Realm data and cached preferences left by earlier tests in
     * the same JVM do not carry over.
     */
    @Before
    fun setUp() = Session.reset()

    /**
     * A random address gives each call a new account, since the one backend server keeps its
     * accounts for every test in the JVM.
     */
    private fun signIn() = Session.signIn(UUID.randomUUID().toString() + "@example.de")

    private fun start() {
        // Signing in comes before building the activity, so MainActivity already finds the stored
        // token and user id when it starts.
        signIn()
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Blocks until the station with this id is in Realm, so station data has loaded before any
        // test types a station name.
        Session.waitFor { App.realmManager.getStationById("8000261") != null }
    }

    /**
     * The caller's type argument is not checked here; a wrong type fails with a ClassCastException
     * where the result is used.
     */
    private fun <T : View> v(id: Int): T = main.findViewById(id)

    private fun shown(id: Int) = v<View>(id).visibility == View.VISIBLE

    private fun click(id: Int) {
        // The idle() afterwards runs what the click posted to the main looper, such as fragment
        // transactions, before the caller looks at the result.
        v<View>(id).performClick()
        idle()
    }

    private fun rows(id: Int): List<View> = v<RecyclerView>(id).run {
        // Robolectric makes no layout pass of its own, so the list is measured and laid out at a
        // fixed 1080 by 1920 to make it create child views; only the rows that fit that height
        // come back, in child order from the top.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        (0 until childCount).map { getChildAt(it) }
    }

    private fun text(id: Int) = v<TextView>(id).text.toString()

    /** Types into the field and taps the first suggestion; gives the suggestions shown. */
    private fun pick(field: Int, typed: String, hints: Int): List<String> {
        v<EditText>(field).apply { requestFocus(); setText(typed) }
        // The suggestions are read before the click because picking one hides the list, after
        // which texts() would give nothing for it.
        val shown = rows(hints).flatMap { texts(it) }
        // Lays the list out again and taps its first row; with no matching suggestion this throws
        // an IndexOutOfBoundsException.
        rows(hints)[0].performClick()
        return shown
    }

    private fun setDay(day: LocalDate) {
        click(R.id.tv_calendar)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            // DatePickerDialog counts months from zero, so 2 March (monthValue 3) becomes
            // updateDate(year, 2, 2).
            updateDate(day.year, day.monthValue - 1, day.dayOfMonth)
            // The dialog is the latest one shown, the one the tv_calendar click opened; its
            // positive button hands the date to the screen.
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    private fun search(from: String, to: String, day: LocalDate) {
        pick(R.id.et_from, from, R.id.rv_hint_from)
        pick(R.id.et_to, to, R.id.rv_hint_to)
        setDay(day)
        // After the search button only the looper is idled, so callers wait for the loaded content
        // themselves.
        click(R.id.btn_search)
    }

    private fun fragment() = main.supportFragmentManager.findFragmentById(R.id.fragment_container)

    /**
     * Blocks until GroupActivity has been started and reads its group_id extra; -1 means the extra
     * was absent.
     */
    private fun openedGroup() = Session.started(GroupActivity::class.java).getLongExtra("group_id", -1)

    /**
     * Creates a travel interest as the signed-in user, passing the date in ISO form, and gives the
     * id from the answer; the tests compare it with the group_id a row opens.
     */
    private fun plan(day: LocalDate, time: String, originId: String, destId: String) =
            ApiManager.addTravelInterest(day.toString(), time, originId, destId, true).blockingGet().id

    @Test
    fun searchSuggestsStationsSwapsSetsDayAndRadiusAndRemembersTheSearch() {
        start()
        // With no stations chosen, searching must leave SearchHomeFragment in place.
        click(R.id.btn_search)
        assertTrue(fragment() is SearchHomeFragment)

        // The ASCII spelling finds both stations in this order; picking the first fills the field
        // and hides the list.
        assertEquals(listOf("München Hbf", "München Ost"), pick(R.id.et_from, "Muenchen", R.id.rv_hint_from))
        assertEquals("München Hbf", text(R.id.et_from))
        assertTrue(!shown(R.id.rv_hint_from))
        pick(R.id.et_to, "Hamb", R.id.rv_hint_to)
        // fab_reverse swaps the two fields, so Hamburg becomes the origin.
        click(R.id.fab_reverse)
        assertEquals(listOf("Hamburg Hbf", "München Hbf"), listOf(text(R.id.et_from), text(R.id.et_to)))

        click(R.id.tv_radius)
        val radius = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf(0, 5, 10, 25, 50).map { "$it km Umkreis" }, (0 until 5).map { radius.adapter.getItem(it) })
        // Position 3 of the list 0, 5, 10, 25, 50 is the fourth entry, 25 km.
        radius.performItemClick(null, 3, 3)
        assertEquals("25 km Umkreis", text(R.id.tv_radius))
        setDay(nextMonday)
        assertEquals(nextMonday.format(dotted), text(R.id.tv_calendar))

        click(R.id.btn_search)
        assertTrue(fragment() is CalendarFragment)
        // tv_date is filled only once the calendar has loaded, hence the wait before reading the
        // header.
        Session.waitFor { text(R.id.tv_date).isNotEmpty() }
        assertEquals(listOf("Hamburg Hbf", "München Hbf", nextMonday.format(dotted)), listOf(text(R.id.tv_origin), text(R.id.tv_dest), text(R.id.tv_date)))
        // Exactly one recent search is stored after this search, with the id the test expects for
        // the swapped from/to pair.
        assertEquals(listOf("8002549_8000261"), App.realmManager.loadRecentSearch().map { it.id })

        // The first ImageButton among the toolbar's children is taken as its navigation button;
        // pressing it returns to the search home with its recent list.
        val toolbar = v<Toolbar>(R.id.toolbar34)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is ImageButton }.performClick()
        idle()
        // The fields are cleared first, so the stations seen afterwards can only come from tapping
        // the recent entry.
        listOf(R.id.et_from, R.id.et_to).forEach { v<EditText>(it).setText("") }
        rows(R.id.rv_recent)[0].performClick()
        assertEquals(listOf("Hamburg Hbf", "München Hbf"), listOf(text(R.id.et_from), text(R.id.et_to)))
        click(R.id.btn_search)
        assertTrue(fragment() is CalendarFragment)
    }

    @Test
    fun calendarShowsTheDaysGroupsByDepartureMarksLaterDaysAndBrowsesDays() {
        // A Monday in a year that starts on a Friday or Saturday, where US week numbers are one ahead of the German ones
        val day = generateSequence(LocalDate.now().year + 1) { it + 1 }
                .first { LocalDate.of(it, 1, 1).dayOfWeek in DayOfWeek.FRIDAY..DayOfWeek.SATURDAY }
                .let { LocalDate.of(it, 6, 1).with(TemporalAdjusters.nextOrSame(DayOfWeek.MONDAY)) }
        // Sign-in and planning happen before start(), so the calendar's first load already finds
        // the interests.
        signIn()
        // The 15:00 interest is created before the 09:00 one, so the row order checked below
        // cannot come from creation order.
        val late = plan(day, "15:00", "8000152", "8000050")
        val early = plan(day, "09:00", "8000152", "8000050")
        plan(day.plusDays(2), "09:00", "8000152", "8000050")
        // Runs a group search for the same route one week later as this user; the later assertions
        // on that week, tv_empty_title and one child in images_container, depend on it.
        ApiManager.searchGroups(8000152, 8000050, day.plusWeeks(1).toString(), 50).blockingGet()
        start()
        search("Hann", "Brem", day)
        Session.waitFor { v<RecyclerView>(R.id.rv_groups).adapter != null }
        val strip = rows(R.id.rv_days)
        // Only the Monday cell has an enabled tv_day, while the img_hint marker shows only on
        // Wednesday, the day of the third interest.
        assertEquals(listOf("Mo"), strip.filter { it.findViewById<View>(R.id.tv_day).isEnabled }.flatMap { texts(it) })
        assertEquals(listOf("Mi"), strip.filter { it.findViewById<View>(R.id.img_hint).visibility == View.VISIBLE }.map { texts(it)[0] })
        // Both Monday interests are listed, sorted by departure: the 09:00 one, created second,
        // opens from the first row.
        assertEquals(2, rows(R.id.rv_groups).size)
        rows(R.id.rv_groups)[0].performClick()
        assertEquals(early, openedGroup())
        rows(R.id.rv_groups)[1].performClick()
        assertEquals(late, openedGroup())

        // strip[1] is the cell after Monday; it holds no groups, so the empty card with the
        // invitation replaces the list.
        strip[1].performClick()
        Session.waitFor { shown(R.id.card_empty) }
        assertTrue(shown(R.id.tv_be_the_first) && !shown(R.id.rv_groups))

        click(R.id.right_click)
        // right_click moves one week on; the date header changes only after the new week has
        // loaded.
        Session.waitFor { shown(R.id.images_container) }
        Session.waitFor { text(R.id.tv_date) == day.plusWeeks(1).format(dotted) }
        assertEquals(listOf("Mo"), rows(R.id.rv_days).filter { it.findViewById<View>(R.id.tv_day).isEnabled }.flatMap { texts(it) })
        assertTrue(shown(R.id.tv_empty_title) && !shown(R.id.tv_be_the_first))
        assertEquals(1, v<LinearLayout>(R.id.images_container).childCount)
    }

    @Test
    fun onAFutureDayCreateGroupAndTheToolbarItemOpenANewGroupButNotOnAPastDay() {
        start()
        search("Augs", "Nuern", nextMonday)
        Session.waitFor { shown(R.id.card_empty) }
        val add = shadowOf(main).optionsMenu.findItem(R.id.action_add)
        assertTrue(shown(R.id.btn_create_group) && add.isVisible)
        // On a future day both the create button and the toolbar's add item start a new group,
        // each opening GroupActivity.
        click(R.id.btn_create_group)
        val first = openedGroup()
        shadowOf(main).clickMenuItem(R.id.action_add)
        val second = openedGroup()
        val mine = ApiManager.loadAllGroups().blockingGet()
        // The backend lists both new groups in creation order, each with the searched origin and
        // day.
        assertEquals(listOf(first, second), mine.map { it.id })
        assertTrue(mine.all { it.originStation == "Augsburg Hbf" && it.originTime!!.startsWith(nextMonday.toString()) })

        // Today can still take a group; last week cannot.
        val today = LocalDate.now()
        // One week back from nextMonday is the current week.
        click(R.id.left_click)
        Session.waitFor { text(R.id.tv_date) == nextMonday.minusWeeks(1).format(dotted) }
        // dayOfWeek.value runs from 1 for Monday to 7 for Sunday, so a Thursday (4) selects cell 3
        // of the strip.
        rows(R.id.rv_days)[today.dayOfWeek.value - 1].performClick()
        Session.waitFor { text(R.id.tv_date) == today.format(dotted) }
        Session.waitFor { shown(R.id.card_empty) }
        assertTrue(shown(R.id.btn_create_group) && add.isVisible)
        // Two weeks back lies wholly before today, so creating is hidden along with the add item.
        click(R.id.left_click)
        Session.waitFor { text(R.id.tv_date) == nextMonday.minusWeeks(2).format(dotted) }
        Session.waitFor { shown(R.id.card_empty) }
        assertTrue(shown(R.id.tv_be_the_first) && !shown(R.id.btn_create_group) && !add.isVisible)
    }

    @Test
    fun theWeekArrowsCrossTheTurnOfTheYear() {
        // A Monday at the end of December that begins week 1 of the next year
        val day = generateSequence(LocalDate.now().plusYears(1)) { it.plusDays(1) }
                .first { it.monthValue == 12 && it.dayOfMonth >= 29 && it.dayOfWeek == DayOfWeek.MONDAY }
        // Monday the 29th to 31st of December starts ISO week 1 of the next year, so the arrows
        // must step across that week and back.
        start()
        search("Leip", "Dres", day)
        Session.waitFor { text(R.id.tv_date) == day.format(dotted) }
        click(R.id.right_click)
        Session.waitFor { text(R.id.tv_date) == day.plusWeeks(1).format(dotted) }
        click(R.id.left_click)
        Session.waitFor { text(R.id.tv_date) == day.format(dotted) }
        click(R.id.left_click)
        Session.waitFor { text(R.id.tv_date) == day.minusWeeks(1).format(dotted) }
    }

    @Test
    fun myGroupsShowNewestFirstUnderMonthHeadersOrTheEmptyCard() {
        start()
        click(R.id.action_groups)
        // A new account has no groups, so the empty state shows first.
        Session.waitFor { shown(R.id.empty_state) }
        assertEquals("Meine Gruppen", text(R.id.toolbar_title))

        val month = LocalDate.now().plusMonths(1).withDayOfMonth(1)
        // Three interests: the 4th of next month, the 1st of the month after, and the 11th of next
        // month, which is created last and has index 2.
        val ids = listOf(month.plusDays(3), month.plusMonths(1), month.plusDays(10)).map { plan(it, "12:00", "8000207", "8000085") }
        // Switching tabs away and back reloads the list, so the groups just planned appear.
        click(R.id.action_search)
        click(R.id.action_groups)
        Session.waitFor { v<RecyclerView>(R.id.rv_groups).adapter != null }
        val rows = rows(R.id.rv_groups)
        val headers = listOf(month.plusMonths(1), month).map { it.format(DateTimeFormatter.ofPattern("MMMM yyyy")) }
        // Newest first: the later month's header, its group, next month's header, then the 11th
        // before the 4th; rows that are not TextViews map to null.
        assertEquals(listOf(headers[0], null, headers[1], null, null), rows.map { (it as? TextView)?.text?.toString() })
        // Row 3 is the 11th, planned third, hence ids[2].
        rows[3].performClick()
        assertEquals(ids[2], openedGroup())
    }

    @Test
    fun bottomNavigationSwitchesTabsAndTitleAndTheProfileOpensSettings() {
        start()
        click(R.id.action_community)
        assertEquals("Community", text(R.id.toolbar_title))
        // On the community tab the profile image is hidden; it returns with the search tab.
        assertTrue(fragment() is CommunityTabsFragment && !shown(R.id.img_profile))
        click(R.id.action_search)
        assertEquals("Suche", text(R.id.toolbar_title))
        assertTrue(fragment() is SearchHomeFragment && shown(R.id.img_profile))
        click(R.id.img_profile)
        // Fails after ten seconds if the profile click never starts UserSettingsActivity.
        Session.started(UserSettingsActivity::class.java)
    }
}
