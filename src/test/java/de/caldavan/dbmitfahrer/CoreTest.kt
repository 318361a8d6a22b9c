/*
 * Tests the data helpers behind the screens through App.realmManager, plus a check that progress
 * hidden right after being shown does not keep spinning. Each test starts from Session.reset, then
 * saves data through the manager and checks what it filters, orders or groups.
 */
package de.caldavan.dbmitfahrer

import android.support.v4.app.FragmentActivity
import de.caldavan.dbmitfahrer.base.IBaseView
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.feature.passreset.ResetPassActivity
import de.caldavan.dbmitfahrer.feature.search.home.SearchHomeFragment
import de.caldavan.dbmitfahrer.model.GroupModel
import de.caldavan.dbmitfahrer.model.GroupSimpleModel
import de.caldavan.dbmitfahrer.model.RecentSearchModel
import de.caldavan.dbmitfahrer.model.StationModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val realm = App.realmManager

    @Before
    fun setUp() {
        Session.reset()
    }

    @Test
    fun stationFilterFindsUmlautSpellingsWithHbfFirst() {
        // Saved out of order: Ost, then Hbf, then Pasing.
        realm.saveStations(listOf(StationModel("München Ost", id = "1"), StationModel("München Hbf", id = "2"),
                StationModel("München-Pasing", id = "3"), StationModel("Köln Hbf", id = "4")))
        // "Muenchen" finds the umlaut spellings, including the hyphenated one, with Hbf first.
        val found = realm.filterStations("Muenchen")
        assertEquals(listOf("München Hbf", "München Ost", "München-Pasing"), found.map { it.name })
        assertEquals(listOf("Köln Hbf"), realm.filterStations("koeln").map { it.name })
    }

    @Test
    fun progressHiddenRightAfterItIsShownGoesAway() {
        Session.signIn("kern@konto.de")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // single() requires exactly one search fragment on the main screen.
        val search = main.supportFragmentManager.fragments.filterIsInstance<SearchHomeFragment>().single()
        val reset = Robolectric.buildActivity(ResetPassActivity::class.java).setup().get()
        // Each pair is the view under test and the activity whose spinner is checked.
        for ((view, screen) in listOf<Pair<IBaseView, FragmentActivity>>(reset to reset, search to main)) {
            view.showProgress()
            view.hideProgress()
            // Showing and then hiding at once, before idle lets queued work run, must still leave
            // no spinner.
            Session.idle()
            assertFalse(Session.spinning(screen))
        }
    }

    @Test
    fun recentSearchIsUpsertedNewestFirst() {
        realm.saveRecentSearch(RecentSearchModel(originId = "1", destId = "2", updatedAt = 1))
        realm.saveRecentSearch(RecentSearchModel(originId = "3", destId = "4", updatedAt = 2))
        // The same origin and destination pair again: it replaces the first entry rather than
        // adding one.
        realm.saveRecentSearch(RecentSearchModel(originId = "1", destId = "2", updatedAt = 3))
        // Ids are origin_destination; updatedAt 3 puts 1_2 before 3_4.
        assertEquals(listOf("1_2", "3_4"), realm.loadRecentSearch().map { it.id })
    }

    @Test
    fun groupListGetsAHeaderBeforeEachNewMonthNewestFirst() {
        // Two groups in March and one in January.
        val groups = listOf("2026-01-05T10:00:00.000Z", "2026-03-02T08:00:00.000Z", "2026-03-20T18:00:00.000Z")
                .mapIndexed { i, time -> GroupModel(id = i.toLong(), originTime = time) }
        val rows = realm.createSimpleGroupList(groups)
        // Newest first: a header (type 1) for March, its two groups (type 0), then a header for
        // January and its group.
        assertEquals(listOf(1, 0, 0, 1, 0), rows.map { it.viewType })
        // Regular rows run from the latest time to the earliest.
        assertEquals(listOf(2L, 1L, 0L), rows.filter { it.viewType == GroupSimpleModel.GroupType.REGULAR.type }.map { it.id })
        try {
            // An empty list throws instead of returning no rows.
            realm.createSimpleGroupList(emptyList())
            fail("an empty list has no first header")
        } catch (expected: IndexOutOfBoundsException) {
            // GroupsListPresenter shows this as the empty list
        }
    }
}
