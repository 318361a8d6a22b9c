/*
 * A login screen for email and password or Facebook that passes each request to LoginPresenter and
 * reacts to the ILoginView callbacks the presenter makes. onCreate runs in a fixed order: it may
 * start onboarding, binds the views, shows any alert asked for by the launching intent, then wires
 * the Facebook button. The login button is disabled while a request is pending and is enabled
 * again in didSucceedLogin, didFailLogin or showError. A non-null session sends the user on to
 * either FinishRegisterActivity or MainActivity and closes this screen. Facebook results come back
 * through onActivityResult into the shared callbackManager.
 */
package de.caldavan.dbmitfahrer.feature.login

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import com.facebook.CallbackManager
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.google.gson.JsonObject

import de.caldavan.dbmitfahrer.Config
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.feature.main.MainActivity
import de.caldavan.dbmitfahrer.feature.onboarding.OnBoardingActivity
import de.caldavan.dbmitfahrer.feature.passreset.ResetPassActivity
import de.caldavan.dbmitfahrer.feature.register.RegisterActivityNew
import de.caldavan.dbmitfahrer.legacy.Helpers.DefaultAlertDialogBuilder
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.Facebookcomplete
import de.caldavan.dbmitfahrer.legacy.LayoutControllers.FinishRegisterActivity
import de.caldavan.dbmitfahrer.model.UserSession

import java.util.ArrayList

class LoginActivity : BaseMvpActivity<LoginPresenter>(), ILoginView {

    private lateinit var etEmail: EditText
    private lateinit var etPassword: EditText
    private lateinit var btnLogin: Button
    /**
     * Created when the activity is constructed, so onCreate can query it before any view is bound.
     */
    override val presenter: LoginPresenter = LoginPresenter()
    override val getLayoutResourceId = R.layout.activity_login
    /**
     * Assigned in initFb during onCreate; onActivityResult reads it, so it must be set before any
     * result arrives.
     */
    private lateinit var callbackManager: CallbackManager

    private fun forgotPassword() {
        startActivity(ResetPassActivity.newIntent(this))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Marks the flag right after starting onboarding, not when onboarding ends, so onboarding
        // starts at most once even if the user leaves it early.
        maybeShowOnboarding()
        initViews()
        maybeHandleIncomingMessage(intent.extras)
        // Runs last so the callbackManager exists before the presenter attaches the Facebook
        // button to it.
        initFb()
    }

    // if external call sends extra in intent
    private fun maybeHandleIncomingMessage(extras: Bundle?) {
        // Null extras do nothing. A missing message reads as an empty string, which matches
        // neither branch below.
        extras?.let { extras ->
            val message = extras.getString(MESSAGE, "")
            if ("newuser" == message) {
                DefaultAlertDialogBuilder(this)
                        .setTitle(R.string.register_successful)
                        .setMessage(R.string.register_confirm_email_alert_message)
                        .setPositiveButton(R.string.ok, null)
                        .show()
            } else if ("version_too_old" == message) {
                // The intent can override the title and the text; the string resources are only
                // fallbacks.
                val alertTitle = extras.getString("alertTitle", getString(R.string.login_oldversion_alert_title))
                val alertMessage = extras.getString("alertMessage", getString(R.string.login_oldversion_alert_message))
                DefaultAlertDialogBuilder(this)
                        .setTitle(alertTitle)
                        .setMessage(alertMessage)
                        .setPositiveButton(R.string.update, { dialog, which ->
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                val intentMarket = Intent(Intent.ACTION_VIEW)
                                // Builds a store link from this app's own package name, so the
                                // update button opens the listing for the installed app.
                                intentMarket.data = Uri.parse("market://details?id=" + packageName)
                                startActivity(intentMarket)
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show()
            }
        }
    }

    private fun maybeShowOnboarding() {
        if (!presenter.wasOnboardingShown()) {
            startActivity(Intent(this, OnBoardingActivity::class.java))
            presenter.setOnBoardingWasShown(true)
        }
    }

    private fun initFb() {
        val btnFbLogin = findViewById<LoginButton>(R.id.btn_fb_login)
        val permissionList = ArrayList<String>()
        permissionList.add("email")
        permissionList.add("user_birthday")
        // Asks Facebook for read access to the user's email and birthday on top of the basic
        // profile.
        btnFbLogin.setReadPermissions(permissionList)
        callbackManager = CallbackManager.Factory.create()
        // The presenter gets the same CallbackManager that onActivityResult later feeds, which
        // ties the button's login result to the presenter.
        presenter.makeFacebookLogin(btnFbLogin, callbackManager)
    }

    private fun initViews() {
        etEmail = findViewById<EditText>(R.id.et_email)
        etPassword = findViewById<EditText>(R.id.et_pass)
        val tvForgotPass = findViewById<TextView>(R.id.tv_forgot_pass)
        tvForgotPass.setOnClickListener {
            forgotPassword()
        }
        val tvNoAcc = findViewById<TextView>(R.id.tv_no_acc)
        tvNoAcc.setOnClickListener {
            openRegisterActivity()
        }
        btnLogin = findViewById<Button>(R.id.btn_login)
        btnLogin.setOnClickListener {
            actionStartLogin()
        }
    }

    override fun didSucceedLogin(session: UserSession?) {
        btnLogin.isEnabled = true
        handleRestLoginResponse(session)
    }

    private fun openRegisterActivity() {
        startActivity(RegisterActivityNew.newIntent(this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        super.onActivityResult(requestCode, resultCode, data)
        // Without this forwarding the Facebook SDK never learns that its login dialog finished,
        // and the presenter's callback never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    private fun actionStartLogin() {
        // Emptiness is checked on the raw text. Only the email is trimmed before sending; the
        // password is sent exactly as typed.
        if ("" != etEmail.text.toString() && "" != etPassword.text.toString()) {
            // Disabled to block repeated submits until didSucceedLogin, didFailLogin or showError
            // enables it again.
            btnLogin.isEnabled = false
            presenter.makeRegularLogin(etEmail.text.toString().trim(),
                    etPassword.text.toString(),
                    Config.getVersionName(this),
                    presenter.getOrMakeDeviceId())
        } else {
            val alertDialogBuilder = DefaultAlertDialogBuilder(this)
            alertDialogBuilder.setTitle(R.string.caution).setMessage(R.string.login_credentials_missing)
                    .setPositiveButton(R.string.ok,  null)
            alertDialogBuilder.show()
        }
    }

    private fun handleRestLoginResponse(userSession: UserSession?) {
        // A null session changes nothing further: the screen stays open, and the button was
        // already enabled by didSucceedLogin.
        userSession?. let {
            try {
                // Ends any Facebook SDK session once the backend session exists; a failure is only
                // logged at debug level and does not stop navigation.
                LoginManager.getInstance().logOut()
            } catch (e: Exception) {
                Log.d(e.toString(), e.message)
            }
            // isNew is a nullable Boolean, so both null and false lead to MainActivity.
            if (it.isNew == true) {
                val mainIntent = Intent(this, FinishRegisterActivity::class.java)
                startActivity(mainIntent)
            } else {
                val mainIntent = Intent(this, MainActivity::class.java)
                startActivity(mainIntent)
            }
            // Removes the login screen so that back from the next screen does not return here.
            finish()
        }
    }

    override fun showError(error: String?) {
        // Failures without an error body end here, so the button is enabled again too.
        btnLogin.isEnabled = true
        super.showError(error)
    }

    override fun didFailLogin(jsonObject: JsonObject) {
        btnLogin.isEnabled = true
        // The error body must hold an integer statusCode, which ErrorParser gets along with a
        // fixed German title.
        ErrorParser.parseErrorNew(this, "Fehler beim  Login", jsonObject, jsonObject.get("statusCode").asInt)
    }

    /**
     * Leaves the login button as it is, since the Facebook path never disables it.
     */
    override fun didFailAfterFacebook(jsonObject: JsonObject, token: String, id: String) {
        val message = jsonObject.get("message").asString
        val statusCode = jsonObject.get("statusCode").asInt

        // An incomplete Facebook profile goes to Facebookcomplete with the token and user id as
        // extras, and this screen closes.
        if ("FACEBOOK_PROFILE_INCOMPLETE" == message) {
            val intent = Intent(this, Facebookcomplete::class.java)
            intent.putExtra("facebook_access_token", token)
            intent.putExtra("facebook_user_id", id)
            startActivity(intent)
            finish()
        } else {
            ErrorParser.parseErrorNew(this, "Fehler beim Login", jsonObject, statusCode)
            try {
                // Logs out of Facebook after any other error so the next attempt starts without a
                // session; exceptions are ignored.
                LoginManager.getInstance().logOut()
            } catch (e: Exception) {

            }
        }
    }

    companion object {
        /**
         * The same key is written by newIntent(context, message) and read in
         * maybeHandleIncomingMessage.
         */
        private const val MESSAGE = "message"

        @JvmStatic
        fun newIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }

        @JvmStatic
        fun newIntent(context: Context, message: String): Intent {
            return Intent(context, LoginActivity::class.java)
                    .putExtra(MESSAGE, message)
        }

        @JvmStatic
        fun newIntent(context: Context, flag1: Int, flag2: Int): Intent {
            // Both flags are ORed into one mask, so any two Intent.FLAG_ACTIVITY_* values can be
            // applied in a single call.
            return Intent(context, LoginActivity::class.java)
                    .addFlags(flag1 or flag2)
        }
    }

}
