/*
 * Runs the account flows under Robolectric: login, launch, Facebook sign-in, outage handling,
 * password reset, both register forms, and the first-login profile and state steps. Each test
 * drives real activities through small view helpers (type, click, chooseState, pickDate). It then
 * checks the server side through ApiManager calls ended with blockingGet, and the local side
 * through the preferences file and App.realmManager. Session supplies the server, waits and
 * started-screen checks and is reset before every test, and the onboarding flag is stored as shown
 * each time as well.
 */
package de.caldavan.dbmitfahrer

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import de.caldavan.dbmitfahrer.feature.login.LoginActivity
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.feature.passreset.ResetPassActivity
import de.caldavan.dbmitfahrer.feature.register.FinishRegisterActivity
import de.caldavan.dbmitfahrer.feature.register.RegisterActivityNew
import de.caldavan.dbmitfahrer.feature.register.addphoto.AddPhotoActivity
import de.caldavan.dbmitfahrer.feature.register.addstate.AddStateActivity
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.Facebookcomplete
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.RegisterActivity
import de.caldavan.dbmitfahrer.manager.ApiManager
import de.caldavan.dbmitfahrer.manager.SharedPrefsManager
import de.caldavan.dbmitfahrer.model.RegisterBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.FinishRegisterActivity as ProfileActivity

/** The account jobs J2-J7, each worked from its screen against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @Before
    fun setUp() {
        Session.reset()
        SharedPrefsManager.setWasOnboardingShown(true)
    }

    /**
     * setup() takes the activity through create, start and resume, so its views exist and are
     * visible; a null intent gives the default launch intent.
     */
    private inline fun <reified T : Activity> open(intent: Intent? = null): T =
            Robolectric.buildActivity(T::class.java, intent).setup().get()

    /**
     * setText fires the field's text watchers, so live validation reacts just as it does to
     * typing.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

    /**
     * performClick runs the view's click listener directly, without touch events.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick()

    /**
     * Creates an account through the API instead of the screens; blockingGet waits for the answer,
     * so the account exists before the next line runs.
     */
    private fun account(email: String, state: String = "BY") =
            ApiManager.doRegister(RegisterBody(email, "geheim123", "Anna", "Berg", state, "dev", gender = "f")).blockingGet()

    /**
     * Reads the profile of the current session over the API and blocks until it arrives.
     */
    private fun profile() = ApiManager.loadProfile().blockingGet()

    /**
     * Reads the message text of the latest dialog, the view that alert dialogs use for their body.
     */
    private fun message() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** Taps the state field and picks a row of the list that opens below it. */
    private fun Activity.chooseState(row: Int, field: Int = R.id.input_state) {
        click(field)
        // With a null view, row serves as both the position and the id of the clicked item.
        findViewById<ListView>(R.id.state_list_view).performItemClick(null, row, row.toLong())
    }

    /** Taps "Kalender" beside the three date fields and sets the date in the picker (month from 0). */
    private fun Activity.pickDate(year: Int, month: Int, day: Int) {
        (findViewById<View>(R.id.birthdateCheck).parent as ViewGroup).getChildAt(3).performClick()
        // Idling the main looper runs the work posted by the click, so the date picker exists
        // before it is fetched.
        shadowOf(Looper.getMainLooper()).idle()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(year, month, day)
            // The positive button confirms the date, which runs the listener that fills the three
            // date fields.
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        // A second idle lets the listener's posted updates reach the fields before anything is
        // asserted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Puts valid values into every field of the new register form; the refusal test depends on the
     * button being enabled after this.
     */
    private fun Activity.fillRegisterForm() {
        type(R.id.et_first_name, "Anna")
        type(R.id.et_last_name, "Berg")
        type(R.id.et_dob_day, "15")
        type(R.id.et_dob_month, "3")
        type(R.id.et_dob_year, "1990")
        click(R.id.rb_female)
        // Row 2 of the state list, which later assertions show is stored as "BY".
        chooseState(2, R.id.et_state)
        type(R.id.et_email, "j6@konto.de")
        type(R.id.et_pass, "geheim123")
        type(R.id.et_pass_confirm, "geheim123")
    }

    @Test
    fun loginStoresTheSessionAndOpensMainAndAnswersMissingFieldsAndAWrongPassword() {
        // The id comes from the register answer, so it can be compared with the stored userId at
        // the end.
        val id = account("j2@konto.de").userModel!!.getId()
        val login = open<LoginActivity>()
        login.click(R.id.btn_login)
        // With both fields empty the tap shows a dialog and sends no request.
        assertEquals(login.getString(R.string.login_credentials_missing), message())

        login.type(R.id.et_email, "j2@konto.de")
        login.type(R.id.et_pass, "falsch")
        login.click(R.id.btn_login)
        // The button is disabled while the request runs, so its return to enabled marks the end of
        // the failed attempt.
        Session.waitFor { login.findViewById<View>(R.id.btn_login).isEnabled }
        // The expected toast has two lines, a title and then the detail.
        assertEquals("Anmeldung fehlgeschlagen\nE-Mail-Adresse oder Passwort ist falsch.", ShadowToast.getTextOfLatestToast())

        login.type(R.id.et_pass, "geheim123")
        login.click(R.id.btn_login)
        Session.started(MainActivity::class.java)
        // The session is checked in the same private file and under the same keys
        // SharedPrefsManager uses: a non-empty token, and the userId as the decimal text of the
        // id.
        val prefs = login.getSharedPreferences(Config.DB_MITFAHRAPP_SECRET_PREFERENCES, Context.MODE_PRIVATE)
        assertTrue(prefs.getString("token", "")!!.isNotEmpty())
        assertEquals("$id", prefs.getString("userId", null))
        // The user must also be saved to the local database under that id.
        assertEquals("Anna", App.realmManager.loadUserById(id)!!.getFirstName())
    }

    @Test
    fun launchStoresAndShowsTheUserAndLoadsTheStationsForTheSearch() {
        // signIn returns the id of the new user, which is used to look that user up locally.
        val id = Session.signIn("j3@konto.de", "Ben", "Roth")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The user and the stations both arrive asynchronously after launch, so the wait covers
        // both.
        Session.waitFor { App.realmManager.loadUserById(id) != null && App.realmManager.filterStations("Muenchen").size == 2 }
        // The query is spelled with "ue" but the first hit is spelled with ü, so the station
        // filter must match both spellings.
        assertEquals("München Hbf", App.realmManager.filterStations("Muenchen")[0].name)
        // Pausing and resuming makes the screen show the stored user again, after which the
        // profile picture must be set.
        main.pause().resume()
        assertNotNull(main.get().findViewById<ImageView>(R.id.img_profile).drawable)
    }

    @Test
    fun facebookSignInOpensMainOrCompletesTheProfileWithPickedDateAndEmail() {
        account("j4@konto.de")
        // This Facebook account carries an email that already has an account.
        Session.server.addFacebookAccount("fb-1", "j4@konto.de", "1990-01-01T00:00:00.000Z", "Fritz", "Lang")
        LoginManager.getInstance().setTestAccount(AccessToken("fb-1", "41"))
        val login = open<LoginActivity>()
        login.click(R.id.btn_fb_login)
        // A known email leads straight to the main screen.
        Session.started(MainActivity::class.java)
        assertEquals("j4@konto.de", profile().getEmail())

        // The second Facebook account has no email and no birthday, so sign-in leads to the screen
        // that completes the profile.
        Session.server.addFacebookAccount("fb-2", null, null, "Greta", "Klein")
        LoginManager.getInstance().setTestAccount(AccessToken("fb-2", "42"))
        val again = open<LoginActivity>()
        again.click(R.id.btn_fb_login)
        // started returns the intent that was used, and the screen is opened from it.
        val fb = open<Facebookcomplete>(Session.started(Facebookcomplete::class.java))
        // A first tap with empty fields is refused; it must not block the later one.
        fb.click(R.id.registerButton)
        assertEquals(fb.getString(R.string.register_inputs_invalid), ShadowToast.getTextOfLatestToast())
        // Picks 15 March 1990 (month 2 counted from 0); the day, month and year fields must then
        // read 15, 3 and 1990.
        fb.pickDate(1990, 2, 15)
        assertEquals(listOf("15", "3", "1990"), listOf(R.id.editTextSetBirthDate, R.id.editTextSetBirthDate2,
                R.id.editTextSetBirthDate3).map { fb.findViewById<TextView>(it).text.toString() })
        // A fresh address, different from the first account's, for the completed profile.
        fb.type(R.id.editTextFieldEmail, "j4b@konto.de")
        fb.click(R.id.registerButton)
        Session.started(ProfileActivity::class.java)
        assertEquals("j4b@konto.de", profile().getEmail())
        // The stored userId must be the id of the newly completed profile.
        assertEquals(profile().getId(), SharedPrefsManager.userId)
    }

    @Test
    fun loginResetAndRegisterReportAnUnreachableServerAndCanBeTriedAgain() {
        account("j2b@konto.de")
        val login = open<LoginActivity>()
        login.type(R.id.et_email, "j2b@konto.de")
        login.type(R.id.et_pass, "geheim123")
        // All three screens stay open together, so each can be tapped again after every outage.
        val reset = open<ResetPassActivity>()
        reset.type(R.id.et_email, "j2b@konto.de")
        val register = open<RegisterActivityNew>()
        register.fillRegisterForm()
        // A gateway's page instead of an error object, then no answer at all.
        for (outage in listOf(502, 0)) {
            Session.server.setOutage(outage)
            // Each button is tapped once per outage; the wait ends when the button is enabled
            // again and a toast has appeared.
            for ((screen, button) in listOf(login to R.id.btn_login, reset to R.id.btn_reset, register to R.id.btn_continue)) {
                ShadowToast.reset()
                screen.click(button)
                Session.waitFor { screen.findViewById<View>(button).isEnabled && ShadowToast.shownToastCount() > 0 }
                // Only the 502 case has a fixed text; the toast text for a missing answer is not
                // compared.
                if (outage == 502) assertEquals("HTTP 502 Bad Gateway", ShadowToast.getTextOfLatestToast())
            }
        }
        // The Facebook path must also show the gateway error and end with no progress left
        // showing.
        Session.server.setOutage(502)
        ShadowToast.reset()
        LoginManager.getInstance().setTestAccount(AccessToken("fb-3", "43"))
        login.click(R.id.btn_fb_login)
        Session.waitFor { ShadowToast.getTextOfLatestToast() == "HTTP 502 Bad Gateway" && !Session.spinning(login) }
    }

    @Test
    fun resetPasswordConfirmsOrShowsTheServerError() {
        account("j5@konto.de")
        val reset = open<ResetPassActivity>()
        // An address with no account must produce the server's error in a toast.
        reset.type(R.id.et_email, "niemand@konto.de")
        reset.click(R.id.btn_reset)
        Session.waitFor { reset.findViewById<View>(R.id.btn_reset).isEnabled }
        assertEquals("Unbekannte E-Mail-Adresse\nZu dieser E-Mail-Adresse gibt es kein Konto.", ShadowToast.getTextOfLatestToast())

        // Spaces around the address are accepted, so the screen must trim them before sending.
        reset.type(R.id.et_email, " j5@konto.de ")
        reset.click(R.id.btn_reset)
        // Success shows an alert dialog instead of a toast.
        Session.waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertTrue(message().startsWith("Wir haben dir einen Link"))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(reset.isFinishing)
    }

    @Test
    fun registerThenUploadAPhotoOrSkipThenFinishToLogin() {
        val register = open<RegisterActivityNew>()
        register.fillRegisterForm()
        register.click(R.id.btn_continue)
        val photo = open<AddPhotoActivity>(Session.started(AddPhotoActivity::class.java))
        // The state chosen as row 2 is stored as "BY".
        assertEquals("BY", profile().getState())

        // Tapping the avatar first asks for the storage permission.
        photo.click(R.id.img_avatar)
        val ask = shadowOf(photo).lastRequestedPermission
        shadowOf(photo.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // grantPermissions makes later checks pass, and onRequestPermissionsResult is then called
        // directly with every result granted.
        photo.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, IntArray(2) { PackageManager.PERMISSION_GRANTED })
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0)
        val gallery = shadowOf(photo).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.action)
        val image = Uri.parse("content://media/external/images/media/1")
        // An 8x8 JPEG served for the image URI lets decoding succeed without any real file.
        val jpeg = ByteArrayOutputStream().also { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        shadowOf(photo.contentResolver).registerInputStream(image, ByteArrayInputStream(jpeg.toByteArray()))
        // The picked URI comes back as the gallery result; the continue button being enabled again
        // marks the picture as handled.
        shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(image))
        Session.waitFor { photo.findViewById<View>(R.id.btn_continue).isEnabled }
        // A failing continue must show the error and stop the progress; after the outage is
        // cleared with null, continuing must work.
        Session.server.setOutage(502)
        photo.click(R.id.btn_continue)
        Session.waitFor { ShadowToast.getTextOfLatestToast() == "HTTP 502 Bad Gateway" && !Session.spinning(photo) }
        Session.server.setOutage(null)
        photo.click(R.id.btn_continue)
        val finish = open<FinishRegisterActivity>(Session.started(FinishRegisterActivity::class.java))
        // The uploaded avatar must now be set on the server.
        assertNotNull(profile().getAvatar())
        finish.click(R.id.btn_finish)
        Session.started(LoginActivity::class.java)

        // A fresh photo screen checks that the skip action in the menu also leads to the finish
        // step.
        val skip = open<AddPhotoActivity>()
        shadowOf(skip).clickMenuItem(R.id.action_skip)
        Session.started(FinishRegisterActivity::class.java)
    }

    @Test
    fun registerFormRefusesEmptyFieldBadDateBadEmailShortOrDifferentPasswordAndNoState() {
        val register = open<RegisterActivityNew>()
        register.fillRegisterForm()
        val button = register.findViewById<View>(R.id.btn_continue)
        assertTrue(button.isEnabled)
        // Puts one bad value into a field, checks the error text shown (null for none) and the
        // disabled button, then restores the good value and expects the button enabled again.
        fun refused(field: Int, bad: String, errorView: Int, error: Int?) {
            val good = register.findViewById<TextView>(field).text.toString()
            register.type(field, bad)
            // Depending on the field, the error sits on a TextInputLayout or on a TextView.
            val shown = register.findViewById<View>(errorView).let { if (it is TextInputLayout) it.error else (it as TextView).error }
            assertEquals(error?.let { register.getString(it) }, shown?.toString())
            assertTrue(!button.isEnabled)
            register.type(field, good)
            assertTrue(button.isEnabled)
        }
        // An empty first name disables the button without showing an error text.
        refused(R.id.et_first_name, "", R.id.ti_name, null)
        // Day 32 and year 2099 both count as a wrong date.
        refused(R.id.et_dob_day, "32", R.id.ti_dob, R.string.error_wrong_date)
        refused(R.id.et_dob_year, "2099", R.id.ti_dob, R.string.error_wrong_date)
        refused(R.id.et_email, "j6@", R.id.ti_email, R.string.error_wrong_email)
        refused(R.id.et_pass, "kurz", R.id.ti_pass, R.string.error_short_password)
        // A confirmation that differs by one character is refused.
        refused(R.id.et_pass_confirm, "geheim124", R.id.ti_pass_confirm, R.string.error_wrong_password)
        // Changing the password instead of the confirmation also disables the button, but puts no
        // error on the password field.
        refused(R.id.et_pass, "geheim124", R.id.ti_pass, null)
        // Row 0 of the state list does not count as a chosen state.
        register.chooseState(0, R.id.et_state)
        assertTrue(!button.isEnabled)

        // Fields never typed in are refused at the tap: email and password, then the birth date.
        val blank = open<RegisterActivityNew>()
        blank.type(R.id.et_first_name, "Anna")
        blank.click(R.id.btn_continue)
        // With most fields empty, the tap only shows a toast.
        assertEquals(blank.getString(R.string.register_inputs_invalid), ShadowToast.getTextOfLatestToast())
        listOf(R.id.et_last_name to "Berg", R.id.et_email to "j6c@konto.de", R.id.et_pass to "geheim123",
                R.id.et_pass_confirm to "geheim123").forEach { (field, text) -> blank.type(field, text) }
        blank.chooseState(2, R.id.et_state)
        ShadowToast.reset()
        blank.click(R.id.btn_continue)
        // With everything but the birth date filled in, the tap puts the empty-date error on the
        // date block and still shows the toast.
        assertEquals(blank.getString(R.string.error_empty_birth_date), blank.findViewById<TextView>(R.id.ti_dob).text.toString())
        assertEquals(blank.getString(R.string.register_inputs_invalid), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun olderRegisterSendsThroughTheLegacyClientAndOpensThePhotoStep() {
        val register = open<RegisterActivity>()
        register.type(R.id.inputFirstName, "Dora")
        register.type(R.id.inputLastName, "Hahn")
        // Picks 15 July 1985 (month 6 counted from 0).
        register.pickDate(1985, 6, 15)
        register.click(R.id.radioWoman)
        // In this older form, row 3 of the state list is stored as "BE".
        register.chooseState(3)
        register.type(R.id.inputEmail, "j6b@konto.de")
        register.type(R.id.inputPassword, "geheim123")
        register.type(R.id.inputConfirmPassword, "geheim123")
        register.click(R.id.registerButton)
        Session.started(AddPhotoActivity::class.java)
        assertEquals("BE", profile().getState())
        // The prefix accepts any day from 10 to 19 of July 1985, e.g. both 14 and 15.
        assertTrue(profile().getBirthday()!!.startsWith("1985-07-1"))
    }

    @Test
    fun firstLoginFinishesTheProfileAndAddStateSendsStateAndNewsletter() {
        // An account with an empty state makes the first login go to the screen that finishes the
        // profile.
        account("j7@konto.de", state = "")
        val login = open<LoginActivity>()
        login.type(R.id.et_email, "j7@konto.de")
        login.type(R.id.et_pass, "geheim123")
        login.click(R.id.btn_login)
        val finish = open<ProfileActivity>(Session.started(ProfileActivity::class.java))
        finish.chooseState(2)
        // Row 2 shows as "Bayern" and, as the check after finishing shows, is sent as "BY".
        assertEquals("Bayern", finish.findViewById<TextView>(R.id.input_state).text.toString())
        // Ticks the newsletter opt-in, which the check after finishing expects as true.
        finish.click(R.id.cb_is_optin)
        finish.click(R.id.btn_finish)
        Session.started(MainActivity::class.java)
        assertEquals("BY" to true, profile().let { it.getState() to it.isOptin() })

        val add = open<AddStateActivity>()
        // Row 3 shows as "Berlin" and is sent as "BE".
        add.chooseState(3)
        assertEquals("Berlin", add.findViewById<TextView>(R.id.input_state).text.toString())
        Session.server.setOutage(502)
        // A failing save must show the error and stop the progress; after the outage is cleared
        // with null, saving again must work.
        add.click(R.id.btn_finish)
        Session.waitFor { ShadowToast.getTextOfLatestToast() == "HTTP 502 Bad Gateway" && !Session.spinning(add) }
        Session.server.setOutage(null)
        add.click(R.id.btn_finish)
        Session.started(MainActivity::class.java)
        // The opt-in box was left unticked on this screen, so the opt-in is now sent as false.
        assertEquals("BE" to false, profile().let { it.getState() to it.isOptin() })
    }
}
