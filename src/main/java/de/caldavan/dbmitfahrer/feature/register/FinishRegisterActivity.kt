/*
 * Last step of registration: a screen whose only button opens the login screen and closes this
 * one. AddPhotoActivity reaches it through newIntent, which builds an explicit intent for this
 * class.
 */
package de.caldavan.dbmitfahrer.feature.register

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import de.caldavan.dbmitfahrer.R
import de.caldavan.dbmitfahrer.base.BaseActivity
import de.caldavan.dbmitfahrer.feature.login.LoginActivity

class FinishRegisterActivity : BaseActivity() {

    override val getLayoutResourceId: Int = R.layout.activity_finish_register

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findViewById<Button>(R.id.btn_finish)
            .setOnClickListener {
                // CLEAR_TOP and NEW_TASK are passed to LoginActivity.newIntent, and finish() keeps
                // this screen out of the back stack.
                startActivity(LoginActivity.newIntent(this, Intent.FLAG_ACTIVITY_CLEAR_TOP, Intent.FLAG_ACTIVITY_NEW_TASK))
                finish()
            }
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, FinishRegisterActivity::class.java)
        }
    }
}
