/*
 * Screen where a user enters an email address to request a password reset. A tap disables the
 * button and hands the trimmed address to ResetPassPresenter. The presenter calls back with
 * success, a parsed error body, or a plain error message. Each failure path enables the button
 * again, while success shows a dialog whose OK button closes the screen.
 */
package de.caldavan.dbmitfahrer.feature.passreset

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.EditText

import com.google.gson.JsonObject

import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseMvpActivity
import de.caldavan.dbmitfahrer.legacy.Helpers.ActionBar
import de.caldavan.dbmitfahrer.legacy.Helpers.ErrorParser

class ResetPassActivity : BaseMvpActivity<ResetPassPresenter>(), IResetPassView {

	private lateinit var btnReset: Button
	private lateinit var etEmail: EditText

	protected override val presenter: ResetPassPresenter = ResetPassPresenter()

	protected override val getLayoutResourceId: Int
		get() = R.layout.activity_reset_pass

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		ActionBar.initActionBar(this)
		supportActionBar?.setDisplayHomeAsUpEnabled(true)

		etEmail = findViewById(R.id.et_email)

		btnReset = findViewById<Button>(R.id.btn_reset).apply {
			setOnClickListener { newPasswordRequest() }
		}

	}

	private fun newPasswordRequest() {
		// Disabled before the request so that repeated taps cannot send more resets while one is
		// still in flight.
		btnReset.isEnabled = false
		presenter.resetPassword(etEmail.text.toString().trim { it <= ' ' })
	}

	override fun showError(error: String?) {
		// Failures without an error body end here, so the button is enabled again too.
		btnReset.isEnabled = true
		super.showError(error)
	}

	override fun didFailPasswordReset(response: JsonObject) {
		btnReset.isEnabled = true
		// The status code is read from the parsed error body itself, not from the HTTP response.
		val statusCode = response["statusCode"]
		ErrorParser.parseErrorNew(this, "Fehler beim Passwort zurücksetzen.", response, statusCode.asInt)
	}

	override fun didSucceedPasswordReset() {
		AlertDialog.Builder(this)
				.setTitle("Fast Fertig!")
				.setMessage("Wir haben dir einen Link an die angegebene Email Addresse geschickt. Wenn du auf diesen Link klickst kannst du dein Passwort zurücksetzen.")
				.setPositiveButton("OK") { dialog, id ->
					dialog.dismiss()
					// Finishing after the user confirms leaves the screen, so the button is never
					// enabled again after a success.
					finish()
				}
				.create()
				.show()
	}

	companion object {
		fun newIntent(context: Context): Intent {
			return Intent(context, ResetPassActivity::class.java)
		}
	}
}
