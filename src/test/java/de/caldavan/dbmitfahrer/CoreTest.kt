package de.caldavan.dbmitfahrer

import android.app.Activity
import com.loopj.android.http.JsonHttpResponseHandler
import cz.msebera.android.httpclient.Header
import de.caldavan.dbmitfahrer.legacy.Helpers.RestClient
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import de.caldavan.dbmitfahrer.model.GroupModel
import de.caldavan.dbmitfahrer.model.GroupSimpleModel
import de.caldavan.dbmitfahrer.model.RecentSearchModel
import de.caldavan.dbmitfahrer.model.RegisterBody
import de.caldavan.dbmitfahrer.model.StationModel
import com.google.gson.JsonParser
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val realm = App.realmManager

    @Before
    fun setUp() {
        Session.reset()
    }

    @Test
    fun stationFilterFindsUmlautSpellingsWithHbfFirst() {
        realm.saveStations(listOf(StationModel("München Ost", id = "1"), StationModel("München Hbf", id = "2"),
                StationModel("München-Pasing", id = "3"), StationModel("Köln Hbf", id = "4")))
        val found = realm.filterStations("Muenchen")
        assertEquals(listOf("München Hbf", "München Ost", "München-Pasing"), found.map { it.name })
        assertEquals(listOf("Köln Hbf"), realm.filterStations("koeln").map { it.name })
    }

    @Test
    fun recentSearchIsUpsertedNewestFirst() {
        realm.saveRecentSearch(RecentSearchModel(originId = "1", destId = "2", updatedAt = 1))
        realm.saveRecentSearch(RecentSearchModel(originId = "3", destId = "4", updatedAt = 2))
        realm.saveRecentSearch(RecentSearchModel(originId = "1", destId = "2", updatedAt = 3))
        assertEquals(listOf("1_2", "3_4"), realm.loadRecentSearch().map { it.id })
    }

    @Test
    fun groupListGetsAHeaderBeforeEachNewMonthNewestFirst() {
        val groups = listOf("2026-01-05T10:00:00.000Z", "2026-03-02T08:00:00.000Z", "2026-03-20T18:00:00.000Z")
                .mapIndexed { i, time -> GroupModel(id = i.toLong(), originTime = time) }
        val rows = realm.createSimpleGroupList(groups)
        assertEquals(listOf(1, 0, 0, 1, 0), rows.map { it.viewType })
        assertEquals(listOf(2L, 1L, 0L), rows.filter { it.viewType == GroupSimpleModel.GroupType.REGULAR.type }.map { it.id })
        try {
            realm.createSimpleGroupList(emptyList())
            fail("an empty list has no first header")
        } catch (expected: IndexOutOfBoundsException) {
            // GroupsListPresenter shows this as the empty list
        }
    }

    @Test
    fun loginAnswersSessionOrErrorAndLaterCallsCarryTheToken() {
        ApiManager.doRegister(RegisterBody("anna@example.de", "geheim123", "Anna", "Berg", "BY", "dev1", gender = "female")).blockingGet()
        try {
            ApiManager.login("anna@example.de", "falsch", "1.0").blockingGet()
            fail("wrong password accepted")
        } catch (e: HttpException) {
            val body = JsonParser().parse(e.response()!!.errorBody()!!.string()).asJsonObject
            assertEquals(e.code(), body["statusCode"].asInt)
        }
        val session = ApiManager.login("anna@example.de", "geheim123", "1.0").blockingGet()
        assertTrue(session.token.isNotEmpty())
        SharedPrefsManager.setUserAuthToken(session.token)
        assertEquals("anna@example.de", ApiManager.loadProfile().blockingGet().getEmail())
    }

    @Test
    fun legacyClientSendsTheStoredToken() {
        ApiManager.doRegister(RegisterBody("ben@example.de", "geheim123", "Ben", "Roth", "BE", "dev2", gender = "male")).blockingGet()
        SharedPrefsManager.userAuthToken = ApiManager.login("ben@example.de", "geheim123", "1.0").blockingGet().token
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var answer: JSONObject? = null
        RestClient.get("me", null, object : JsonHttpResponseHandler() {
            override fun onSuccess(statusCode: Int, headers: Array<Header>?, response: JSONObject) {
                answer = response
            }
        }, activity)
        Session.waitFor { answer != null }
        assertEquals("Ben", answer?.getString("firstName"))
    }
}
