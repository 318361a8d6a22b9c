/*
 * Robolectric tests that drive the newer settings screen, the older settings screen and the about
 * and legal pages against the backend that Session provides. Each test resets Session, registers a
 * fresh account through signIn, opens a screen, acts on its views, and then checks the outcome in
 * the views, in toasts, in the activity it started, or by reading the account back from the
 * server. Because the screens finish their server work asynchronously, each check after an action
 * waits in Session.waitFor until it holds. Helpers fake a gallery result, fill and confirm text
 * prompts, click views by their visible text, and catch the System.exit that the older screen uses
 * to restart.
 */
package de.caldavan.dbmitfahrer

import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import de.caldavan.dbmitfahrer.feature.login.LoginActivity
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.feature.onboarding.OnBoardingActivity
import de.caldavan.dbmitfahrer.feature.settings.UserSettingsActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.ImagePicker
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.AboutPage
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.LegalViewActivity
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.Libraries
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.OpenRatings
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.Terms
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.UserSettings
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import de.caldavan.dbmitfahrer.model.RegisterBody
import java.io.File
import java.io.FilterInputStream
import java.security.Permission
import java.time.LocalDate
import java.time.ZoneOffset
import kotlin.concurrent.thread
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import retrofit2.HttpException

/**
 * The Robolectric runner supplies the Android classes and their shadows in the JVM, so activities,
 * dialogs, toasts and started intents can be inspected directly.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * Resets Session before every test, so each one starts from the same Session state.
     */
    @Before
    fun setUp() = Session.reset()

    /** Registers Anna (born 1990-05-17, Bavaria, newsletter on) and stores her session as a login does. */
    private fun signIn(email: String) {
        // These values are what the profile test later expects to see: the birth date shown as
        // 17.05.1990, "BY" shown as Bayern, and the newsletter switch on. Each caller passes its
        // own e-mail address, so every call registers a distinct account.
        val session = ApiManager.doRegister(RegisterBody(email, "geheim123", "Anna", "Berg", "BY", "dev", "1990-05-17", true, "f"))
                .blockingGet()
        // Stores the token and the id where a login would, so screens opened afterwards act as
        // this account. The !! assumes the registration response carries the user.
        SharedPrefsManager.setUserAuthToken(session.token)
        SharedPrefsManager.setUserId(session.userModel!!.getId())
    }

    /**
     * setup() runs create, start and resume.
     */
    private fun openSettings(): UserSettingsActivity {
        val activity = Robolectric.buildActivity(UserSettingsActivity::class.java).setup().get()
        // The friends counter is filled only once the profile has loaded, so callers get a screen
        // with its views already populated.
        Session.waitFor { activity.findViewById<TextView>(R.id.tv_friends_counter).text.isNotEmpty() }
        return activity
    }

    @Test
    fun settingsShowTheProfileAndSaveStateAndNewsletter() {
        signIn("anna.profil@einstellungen.de")
        // Registering the second user does not touch the stored token, so the favorite added next
        // belongs to the first user and the counter is expected to read 1.
        val bob = ApiManager.doRegister(RegisterBody("bob.profil@einstellungen.de", "geheim123", "Bob", "Roth", "BE", "dev", gender = "m"))
                .blockingGet().userModel!!.getId()
        ApiManager.addNewFavorite(bob).blockingGet()
        val activity = openSettings()
        assertEquals("Anna Berg", activity.findViewById<TextView>(R.id.tv_user_name).text.toString())
        // The date is shown as day.month.year followed by the gender word for "f".
        assertEquals("17.05.1990, weiblich", activity.findViewById<TextView>(R.id.tv_date).text.toString())
        assertEquals("anna.profil@einstellungen.de", activity.findViewById<TextView>(R.id.tv_user_email).text.toString())
        assertEquals("Bayern", activity.findViewById<TextView>(R.id.et_state).text.toString())
        assertEquals("1", activity.findViewById<TextView>(R.id.tv_friends_counter).text.toString())
        val newsletter = activity.findViewById<Switch>(R.id.switch_receive)
        assertTrue(newsletter.isChecked)

        // Picks row 3 of the state list, which the server check below expects to be saved as "BE".
        activity.findViewById<ListView>(R.id.state_list_view).performItemClick(null, 3, 3)
        // Turns the newsletter off again, because it was registered as on.
        newsletter.performClick()
        // The done menu item saves the profile and closes the screen; Session.started then expects
        // MainActivity to be the screen it opened.
        shadowOf(activity).clickMenuItem(R.id.action_done)
        Session.waitFor { activity.isFinishing }
        Session.started(MainActivity::class.java)
        // The profile is read back from the server, so the assertions show that the save reached
        // the backend and not only the views.
        val profile = ApiManager.loadProfile().blockingGet()
        assertEquals("BE", profile.getState())
        assertEquals(false, profile.isOptin())
    }

    /**
     * Answers the picker that the screen started with a small picture file, as the gallery would; as
     * content, its stream tells, as many do, of fewer bytes available than the picture has.
     */
    private fun pickPicture(activity: Activity, content: Boolean = false) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        // The same file is cropped again in the avatar test to get the bytes the upload should
        // contain.
        val file = File(activity.cacheDir, "foto.png")
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // A file URI is read straight from disk. The content URI is served by the shadow resolver
        // through the wrapped stream.
        val image = if (!content) Uri.fromFile(file) else Uri.parse("content://media/external/images/media/2").also {
            shadowOf(activity.contentResolver).registerInputStream(it, object : FilterInputStream(file.inputStream()) {
                override fun available() = 16
            })
        }
        // Takes the request that the first dialog item started and checks that it is the gallery
        // picker before answering it with RESULT_OK.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(image))
    }

    /**
     * The served avatar must match the cropped picture byte for byte, so the upload has to read
     * the content stream to its end rather than trusting available().
     */
    @Test
    fun settingsAvatarIsPickedAndUploaded() {
        signIn("anna.avatar@einstellungen.de")
        // Granting storage access in advance means no permission prompt interrupts the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = openSettings()
        activity.findViewById<ImageView>(R.id.img_edit).performClick()
        pickPicture(activity, content = true)
        // Waits until the server reports an avatar URL, and then downloads that URL.
        Session.waitFor { ApiManager.loadProfile().blockingGet().getAvatar() != null }
        val served = OkHttpClient().newCall(Request.Builder().url(ApiManager.loadProfile().blockingGet().getAvatar()!!).build()).execute()
        var sent: ByteArray? = null
        // The crop runs on a separate thread and join waits for it, so the expected bytes are
        // ready before the comparison.
        thread { sent = ImagePicker.cropImage(activity, File(activity.cacheDir, "foto.png")).readBytes() }.join()
        assertArrayEquals(sent, served.body()!!.bytes())
    }

    /**
     * Checks that a failed upload and a failed load both end with the spinner hidden.
     */
    @Test
    fun settingsHideTheSpinnerWhenTheServerCannotBeReached() {
        signIn("anna.ausfall@einstellungen.de")
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = openSettings()
        // The outage starts only after the screen has loaded, so the avatar upload is the first
        // request to fail.
        Session.server.setOutage(502)
        activity.findViewById<ImageView>(R.id.img_edit).performClick()
        pickPicture(activity)
        // Both the error toast and the hidden spinner must hold at the same time.
        Session.waitFor { ShadowToast.getTextOfLatestToast() == "HTTP 502 Bad Gateway" && !Session.spinning(activity) }

        // Clearing the toasts lets the count below show the error from the fresh screen's own
        // load, which still runs during the outage.
        ShadowToast.reset()
        val again = Robolectric.buildActivity(UserSettingsActivity::class.java).setup().get()
        Session.waitFor { ShadowToast.shownToastCount() > 0 }
        assertFalse(Session.spinning(again))
    }

    /**
     * Checks that logout starts the login screen, that login does not then go on to onboarding,
     * and that the old token no longer works.
     */
    @Test
    fun logoutEndsTheSessionSoTheNextStartOpensTheLogin() {
        signIn("anna.abmelden@einstellungen.de")
        // Keeps the token so it can be tried again after logout.
        val token = SharedPrefsManager.userAuthToken
        // Marking onboarding as shown means that any OnBoardingActivity started from the login
        // screen would break the check below.
        SharedPrefsManager.setWasOnboardingShown(true)
        val activity = openSettings()
        activity.findViewById<TextView>(R.id.tv_logout).performClick()
        Session.waitFor { activity.isFinishing }
        // Builds the login screen from the intent that logout started.
        val login = Robolectric.buildActivity(LoginActivity::class.java, Session.started(LoginActivity::class.java)).setup().get()
        // Drains every intent the login screen started, until none is left, and requires that none
        // of them targets onboarding.
        assertTrue(generateSequence { shadowOf(login).nextStartedActivity }.none { it.component?.className == OnBoardingActivity::class.java.name })
        val main = Robolectric.buildActivity(MainActivity::class.java).create().get()
        // With no session left, creating MainActivity is expected to send the user to the login
        // screen.
        Session.started(LoginActivity::class.java)
        // Puts the old token back so the server call shows that the server itself refused it with
        // 401.
        SharedPrefsManager.userAuthToken = token
        try {
            ApiManager.loadProfile().blockingGet()
            fail("the token still works")
        } catch (e: HttpException) {
            assertEquals(401, e.code())
        }
    }

    /**
     * Confirming the dialog deletes the account, closes the screen and opens the login screen.
     */
    @Test
    fun deleteAfterConfirmationRemovesTheAccount() {
        signIn("anna.loeschen@einstellungen.de")
        val activity = openSettings()
        activity.findViewById<TextView>(R.id.tv_delete).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Session.waitFor { activity.isFinishing }
        Session.started(LoginActivity::class.java)
        try {
            // A login with the deleted account's credentials must fail with any HttpException.
            ApiManager.login("anna.loeschen@einstellungen.de", "geheim123", "1.0").blockingGet()
            fail("the deleted account still logs in")
        } catch (expected: HttpException) {
        }
    }

    /**
     * Each row is expected to start its page, and the page is built from the intent that the row
     * started.
     */
    @Test
    fun termsAndPrivacyRowsOpenTheirPages() {
        signIn("anna.seiten@einstellungen.de")
        val activity = openSettings()
        activity.findViewById<View>(R.id.terms_wrapper).performClick()
        val terms = Robolectric.buildActivity(Terms::class.java, Session.started(Terms::class.java)).setup().get()
        // lastLoadedUrl shows which address the WebView was asked to load.
        assertEquals(Terms.termsUrl, shadowOf(terms.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        activity.findViewById<View>(R.id.privacy_wrapper).performClick()
        val legal = Robolectric.buildActivity(LegalViewActivity::class.java, Session.started(LegalViewActivity::class.java)).setup().get()
        assertEquals(LegalViewActivity.legalUrl, shadowOf(legal.webView).lastLoadedUrl)
        // The legal page must also set its action bar title.
        assertEquals("Rechtliche Hinweise", legal.supportActionBar!!.title)
    }

    /**
     * Returns the view followed by all of its descendants, depth first, in child order.
     */
    private fun views(v: View): List<View> =
            listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Clicks the first TextView whose text is exactly the given string. The call throws
     * NoSuchElementException when no view matches.
     */
    private fun Activity.click(text: String) =
            views(window.decorView).first { it is TextView && it.text.toString() == text }.performClick()

    /** The stored profile as the legacy client reads it. */
    private fun me() = JSONObject(OkHttpClient().newCall(Request.Builder().url(Session.server.baseUrl() + "me")
            .header("token", SharedPrefsManager.userAuthToken!!).build()).execute().body()!!.string())

    /**
     * Waits until the open-ratings row is visible; the safe call covers the moment before that
     * view exists.
     */
    private fun openOlderSettings(): UserSettings {
        val activity = Robolectric.buildActivity(UserSettings::class.java, Intent(RuntimeEnvironment.getApplication(), UserSettings::class.java))
                .setup().get()
        Session.waitFor { activity.findViewById<View>(R.id.containerOpenRatings)?.visibility == View.VISIBLE }
        return activity
    }

    /** Enters the text into the prompt that the button opened and confirms it. */
    private fun prompt(activity: Activity, button: String, text: String) {
        // The button opens a dialog with a single input field, and the newest dialog is taken to
        // be that one.
        activity.click(button)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.editTextDialogUserInput)!!.setText(text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper runs the work that the confirm click posted, so callers can check
        // toasts straight away.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Changes every field on the older screen and then checks each of them in the JSON stored on
     * the server.
     */
    @Test
    fun olderSettingsScreenChangesTheProfile() {
        signIn("anna.alt@einstellungen.de")
        val activity = openOlderSettings()
        assertEquals("Anna Berg", activity.findViewById<TextView>(R.id.textViewName).text.toString())
        assertEquals("Weiblich", activity.findViewById<TextView>(R.id.textViewGender).text.toString())
        assertEquals("17.05.1990", activity.findViewById<TextView>(R.id.textViewBirthdate).text.toString())
        assertEquals("Bayern", activity.findViewById<TextView>(R.id.input_state).text.toString())
        assertTrue(activity.findViewById<CheckBox>(R.id.cb_is_optin).isChecked)

        prompt(activity, "E-Mail ändern", "anna.neu@einstellungen.de")
        // The new address must appear on the screen before the next prompt starts.
        Session.waitFor { activity.findViewById<TextView>(R.id.textViewMail).text.toString() == "anna.neu@einstellungen.de" }
        prompt(activity, "Telefonnummer ändern", "0171 2345678")
        val femaleOnly = activity.findViewById<CheckBox>(R.id.checkBoxOnlyFemale)
        femaleOnly.performClick()
        // The test waits until the box is enabled again before going on.
        Session.waitFor { femaleOnly.isEnabled }
        // As on the newer screen, row 3 is expected to be saved as "BE".
        activity.findViewById<ListView>(R.id.state_list_view).performItemClick(null, 3, 3)
        activity.findViewById<CheckBox>(R.id.cb_is_optin).performClick()
        activity.click("Foto ändern")
        pickPicture(activity)
        // The picture is uploaded last, and the test waits until the server holds its URL before
        // reading the profile.
        Session.waitFor { !me().isNull("pictureUrl") }
        val me = me()
        assertEquals("anna.neu@einstellungen.de", me.getString("email"))
        assertEquals("0171 2345678", me.getString("phone"))
        assertTrue(me.getBoolean("femaleOnlyGroup"))
        assertEquals("BE", me.getString("state"))
        assertFalse(me.getBoolean("isOptin"))
    }

    /**
     * Session.legacyThrough runs the block with the legacy client aimed at a closed port, so each
     * request fails to connect.
     */
    @Test
    fun olderSettingsWithoutConnectionSayItAndKeepTheFemaleOnlyBoxUsable() {
        signIn("anna.offline@einstellungen.de")
        val activity = openOlderSettings()
        Session.legacyThrough(Session.closedPort()) {
            prompt(activity, "Telefonnummer ändern", "0171 2345678")
            Session.waitFor { ShadowToast.getTextOfLatestToast() == "Keine Verbindung zum Server möglich..." }
            val femaleOnly = activity.findViewById<CheckBox>(R.id.checkBoxOnlyFemale)
            femaleOnly.performClick()
            // After the failed request the box must become clickable again.
            Session.waitFor { femaleOnly.isEnabled }
        }
    }

    @Test
    fun olderSettingsAnswerEmptyAndInvalidEmailsWithTheirMessages() {
        signIn("anna.pruefen@einstellungen.de")
        val activity = openOlderSettings()
        // Checks an empty address and an address without a domain. Each message can be read at
        // once because prompt idles the looper.
        prompt(activity, "E-Mail ändern", "")
        assertEquals(activity.getString(R.string.usersettings_email_empty), ShadowToast.getTextOfLatestToast())
        prompt(activity, "E-Mail ändern", "anna@")
        assertEquals(activity.getString(R.string.usersettings_email_not_valid), ShadowToast.getTextOfLatestToast())
    }

    /**
     * Both users add the same trip for tomorrow, and the server clock is then moved two days ahead
     * so that the trip lies in the past. The second user is then expected to have exactly one open
     * rating.
     */
    @Test
    fun olderSettingsCountOpenRatingsAndOpenThem() {
        // Tomorrow is computed in UTC so that the trip starts in the future whatever the local
        // zone is.
        val day = LocalDate.now(ZoneOffset.UTC).plusDays(1).toString()
        signIn("bob.bewerten@einstellungen.de")
        ApiManager.addTravelInterest(day, "08:00", "8000284", "8000260", false).blockingGet()
        signIn("anna.bewerten@einstellungen.de")
        ApiManager.addTravelInterest(day, "08:00", "8000284", "8000260", false).blockingGet()
        // 2 × 86 400 000 ms is two days.
        Session.server.advanceClock(2 * 86400000L)
        try {
            val activity = openOlderSettings()
            assertEquals("1", activity.findViewById<TextView>(R.id.textViewOpenRatingsCounter).text.toString())
            activity.findViewById<View>(R.id.containerOpenRatings).performClick()
            Session.started(OpenRatings::class.java)
        } finally {
            // Moves the clock back even when an assertion fails, so that later tests see the
            // normal time.
            Session.server.advanceClock(-2 * 86400000L)
        }
    }

    /**
     * Runs the block while System.exit, with which the legacy logout restarts the app, only throws;
     * then checks that it was called, the session removed and the login screen scheduled.
     */
    private fun assertRestartsAtLogin(block: () -> Unit) {
        // A single instance, so that the identity check below accepts only this exit.
        val exit = SecurityException("System.exit")
        // Allowing every other permission check keeps the rest of the test running; only checkExit
        // throws.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw exit
        })
        try {
            block()
            // If the block returns without calling exit, the test fails here. That failure is not
            // the exit exception, so it is thrown again below.
            fail("no restart")
        } catch (e: Throwable) {
            // Walks the cause chain because the exit exception may arrive wrapped in another
            // exception; anything else is rethrown.
            if (generateSequence(e) { it.cause }.none { it === exit }) throw e
        } finally {
            System.setSecurityManager(null)
        }
        // The token must be removed from the preferences file that the older screens use.
        val prefs = RuntimeEnvironment.getApplication().getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, 0)
        assertNull(prefs.getString("token", null))
        // The restart is scheduled as an alarm, and the component of its pending intent must be
        // the login activity.
        val alarms = shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager::class.java))
        assertEquals(LoginActivity::class.java.name,
                shadowOf(alarms.nextScheduledAlarm!!.operation).savedIntent.component!!.className)
    }

    @Test
    fun olderSettingsLogOut() {
        signIn("anna.raus@einstellungen.de")
        val activity = openOlderSettings()
        // The logout row is found by its visible text.
        assertRestartsAtLogin { activity.click("Abmelden") }
    }

    @Test
    fun olderSettingsDeleteTheProfileAfterConfirmation() {
        signIn("anna.weg@einstellungen.de")
        val activity = openOlderSettings()
        activity.click("Profil löschen")
        assertRestartsAtLogin {
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The wait never succeeds, so the block can only end by throwing; the exit after the
            // deletion is the throw that counts.
            Session.waitFor { false }
        }
        try {
            ApiManager.login("anna.weg@einstellungen.de", "geheim123", "1.0").blockingGet()
            fail("the deleted profile still logs in")
        } catch (expected: HttpException) {
        }
    }

    @Test
    fun olderSettingsDeleteUserAsksFirstAndThenDeletes() {
        signIn("anna.frage@einstellungen.de")
        val activity = openOlderSettings()
        // Calls the click handler directly without a view; it must ask for confirmation first
        // rather than delete at once.
        activity.deleteUser(null)
        val ask = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(ask.isShowing)
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The confirmation toast signals that the deletion has finished.
        Session.waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.deleteuser_done) }
        try {
            ApiManager.login("anna.frage@einstellungen.de", "geheim123", "1.0").blockingGet()
            fail("the deleted profile still logs in")
        } catch (expected: HttpException) {
        }
    }

    /**
     * Needs no login, because it only opens static pages.
     */
    @Test
    fun aboutPageShowsTheBundledTextLegalNotesAndLibraries() {
        val about = Robolectric.buildActivity(AboutPage::class.java).setup().get()
        // The page loads the bundled asset, and the asset itself must contain text.
        assertEquals("file:///android_asset/legal.html", shadowOf(about.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
        assertTrue(about.assets.open("legal.html").reader().readText().isNotBlank())
        about.click("Rechtliche Hinweise")
        // The "url" extra of the started intent must carry the legal page address.
        assertEquals(LegalViewActivity.legalUrl, Session.started(LegalViewActivity::class.java).getStringExtra("url"))
        about.click("Bibliotheken")
        val libraries = Robolectric.buildActivity(Libraries::class.java, Session.started(Libraries::class.java)).setup().get()
        // The libraries screen must contain a ListView with at least one row.
        assertTrue(views(libraries.window.decorView).any { it is ListView && it.adapter.count > 0 })
    }
}
